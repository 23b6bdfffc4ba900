/*
 * Robolectric tests of the match tab and the screens it leads to: schedule pages for two sports
 * with a day strip, the network error with retry, match detail with its record and odds fragments,
 * and the two company screens for editing and adding odds companies. setUp keeps the Backend
 * handle so tests can take the server down. openDetail opens the first live match of a sport.
 * child finds a schedule page by its "index" (sport) and "position" (page) arguments and waits
 * until it holds matches. players, data, item and text read adapters and text views for the
 * assertions.
 */
package com.garvalio.saishiyugu;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.TimeUtil;
import com.garvalio.baseframe.view.SideBar;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.CompanyEditActivity;
import com.garvalio.saishiyugu.activity.CompanyListActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.MatchDetailActivity;
import com.garvalio.saishiyugu.bean.CompanyObj;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.bean.MatchChildObj;
import com.garvalio.saishiyugu.bean.MatchOddsObj;
import com.garvalio.saishiyugu.bean.TeamPlayObj;
import com.garvalio.saishiyugu.fragment.match.MatchChildFragment;
import com.garvalio.saishiyugu.fragment.team.TeamOddsFragment;
import com.garvalio.saishiyugu.fragment.team.TeamRecordFragment;
import com.garvalio.saishiyugu.request.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match tab: schedules, match detail with records and odds, and the odds companies.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Set before every test; used only to toggle the server's down state.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.fresh();
    }

    @Test
    public void schedulesOfBothSportsByPageAndDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
        Ui.settle(50);

        View live = child(main, 0, 0);
        // The live page has no day strip.
        assertEquals(View.GONE, live.findViewById(R.id.recycler_date).getVisibility());
        assertEquals(list("阿森纳"), players(live));
        assertEquals("共1场比赛", text(live, R.id.tv_total));
        assertEquals(TimeUtil.format("yyyy/MM/dd"), text(live, R.id.tv_date));

        View finished = child(main, 0, 1);
        RecyclerView days = finished.findViewById(R.id.recycler_date);
        // The finished page's strip holds seven days, and the selected last position, 6, is
        // labelled as today.
        assertEquals(7, days.getAdapter().getItemCount());
        assertTrue(days.findViewHolderForAdapterPosition(6).itemView.isSelected());
        assertEquals("今", ((TextView) days.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_day)).getText().toString());
        assertEquals(list("曼联"), players(finished));
        days.findViewHolderForAdapterPosition(5).itemView.performClick();
        Ui.waitFor(() -> players(finished).equals(list("曼城")));
        // Position 5 is one day before today, as the date header then shows.
        assertEquals(TimeUtil.beforeDays(1, "yyyy/MM/dd"), text(finished, R.id.tv_date));

        View schedule = child(main, 0, 2);
        RecyclerView scheduleDays = schedule.findViewById(R.id.recycler_date);
        // On the schedule page the selected day sits at position 5, not the last one, and position
        // 6 loads another day's match.
        assertTrue(scheduleDays.findViewHolderForAdapterPosition(5).itemView.isSelected());
        assertEquals(list("皇家马德里"), players(schedule));
        scheduleDays.findViewHolderForAdapterPosition(6).itemView.performClick();
        Ui.waitFor(() -> players(schedule).equals(list("拜仁慕尼黑")));

        ((RadioGroup) main.findViewById(R.id.tbs_match)).getChildAt(1).performClick();
        Ui.settle(50);
        assertEquals(list("湖人"), players(child(main, 1, 0)));
        assertEquals(list("湖人"), players(child(main, 1, 1)));
        assertEquals(list("掘金"), players(child(main, 1, 2)));
    }

    @Test
    public void scheduleShowsTheNetworkErrorAndRetries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.setDown(true);
        try {
            ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
            Ui.settle(50);
            RecyclerView list = null;
            // Finds the schedule page whose "position" argument is 0, the live page, and takes its
            // list.
            for (Fragment fragment : Ui.fragments(main.getSupportFragmentManager())) {
                if (fragment instanceof MatchChildFragment && fragment.getArguments().getInt("position") == 0) {
                    list = fragment.getView().findViewById(R.id.recycler_view);
                }
            }
            // A final copy is needed because the lambdas below cannot capture the reassigned
            // local.
            RecyclerView live = list;
            Ui.waitFor(() -> live.findViewById(R.id.empty_view_button) != null
                    && live.findViewById(R.id.empty_view_button).getVisibility() == View.VISIBLE);
            // The list's parent is disabled while the error is shown and enabled again after the
            // retry succeeds.
            assertFalse(((View) live.getParent()).isEnabled());
            backend.setDown(false);
            live.findViewById(R.id.empty_view_button).performClick();
            // The live page holds one match once the server is back.
            Ui.waitFor(() -> data(live).size() == 1);
            assertTrue(((View) live.getParent()).isEnabled());
        } finally {
            backend.setDown(false);
        }
    }

    @Test
    public void footballDetailWithRecordsAndThreeOddsPages() {
        // Sport 0 and page 0 mean the first football match on the live page.
        MatchDetailActivity detail = openDetail(0, 0);
        assertEquals("阿森纳", text(detail, R.id.tv_away));
        assertEquals("切尔西", text(detail, R.id.tv_home));
        assertEquals("进行中 63'", text(detail, R.id.tv_state));
        assertTrue(text(detail, R.id.tv_time).endsWith("20:00"));

        RecyclerView records = Ui.fragment(detail, TeamRecordFragment.class).getView().findViewById(R.id.recycler_view);
        // Row 0 of the records list is the head-to-head record, and row 2 is the second team's
        // recent record.
        Ui.waitFor(() -> "阿森纳 对 切尔西 历史交锋".equals(((TeamPlayObj) item(records, 0)).title));
        TeamPlayObj history = (TeamPlayObj) item(records, 0);
        // Three games in the list, with a summary string that covers those three.
        assertEquals(3, history.mList.size());
        assertEquals("1胜1平1负", history.sf);
        Ui.waitFor(() -> "切尔西 近期战绩".equals(((TeamPlayObj) item(records, 2)).title));
        // For football, row 1's record tabs are hidden but keep their space; basketball shows
        // them.
        assertEquals(View.INVISIBLE, records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tabs_record).getVisibility());

        ((RadioGroup) detail.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
        Ui.settle(50);
        List<TeamOddsFragment> pages = odds(detail);
        // Football has three odds pages. The first two rows of page 0 differ, which shows each
        // company row has its own numbers.
        assertEquals(3, pages.size());
        RecyclerView europe = pages.get(0).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> europe.getAdapter().getItemCount() == 3 && item(europe, 0) != null);
        assertEquals("澳门", ((MatchOddsObj.OddsObj) item(europe, 0)).title);
        // pl joins the odds values with two spaces.
        assertEquals("2.10  3.20  3.40", ((MatchOddsObj.OddsObj) item(europe, 0)).pl);
        assertEquals("2.14  3.26  3.47", ((MatchOddsObj.OddsObj) item(europe, 1)).pl);
        // ll_ball is hidden on page 0 and shown on page 2, whose line text loads on its own.
        assertEquals(View.GONE, pages.get(0).getView().findViewById(R.id.ll_ball).getVisibility());
        View handicap = pages.get(2).getView();
        assertEquals(View.VISIBLE, handicap.findViewById(R.id.ll_ball).getVisibility());
        Ui.waitFor(() -> "主让半球".equals(text(handicap, R.id.tv_ball)));
    }

    @Test
    public void basketballRecordTabsReloadOneRow() {
        MatchDetailActivity detail = openDetail(1, 0);
        assertEquals("湖人", text(detail, R.id.tv_away));
        RecyclerView records = Ui.fragment(detail, TeamRecordFragment.class).getView().findViewById(R.id.recycler_view);
        // Row 1 starts with five games and with its record tabs visible.
        Ui.waitFor(() -> ((TeamPlayObj) item(records, 1)).mList != null && ((TeamPlayObj) item(records, 1)).mList.size() == 5);
        View awayRow = records.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, awayRow.findViewById(R.id.tabs_record).getVisibility());
        assertEquals("客场", ((TextView) awayRow.findViewById(R.id.tabs_record_1)).getText().toString());

        // Tapping the second tab reloads only row 1: it drops to two games, all with the same
        // player1, and row 2 keeps its title.
        awayRow.findViewById(R.id.tabs_record_1).performClick();
        Ui.waitFor(() -> ((TeamPlayObj) item(records, 1)).mList.size() == 2);
        for (TeamPlayObj.PlayObj game : ((TeamPlayObj) item(records, 1)).mList) assertEquals("湖人", game.player1);
        assertFalse(((TeamPlayObj) item(records, 1)).isAllTabChecked);
        assertEquals("勇士 近期战绩", ((TeamPlayObj) item(records, 2)).title);

        ((RadioGroup) detail.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
        Ui.settle(50);
        RecyclerView odds = Ui.fragment(detail, TeamOddsFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> odds.getAdapter().getItemCount() == 3 && item(odds, 0) != null);
        // Basketball odds rows carry two values.
        assertEquals("1.90  1.90", ((MatchOddsObj.OddsObj) item(odds, 0)).pl);
    }

    @Test
    public void editingTheCompaniesNeedsLoginAndReloadsTheOdds() {
        MatchDetailActivity detail = openDetail(1, 0);
        ((RadioGroup) detail.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
        Ui.settle(50);
        View page = Ui.fragment(detail, TeamOddsFragment.class).getView();
        page.findViewById(R.id.tv_edit).performClick();
        // Without a login, the edit button starts the login screen for a result.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Ui.loginNewUser();
        page.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CompanyEditActivity.class.getName(), edit.getComponent().getClassName());
        // The company change is made through the API, then the edit screen's RESULT_OK is
        // delivered, which makes the odds page reload with two rows.
        Ui.call(cb -> Api.editCompany(1, 2, cb));
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        RecyclerView odds = page.findViewById(R.id.recycler_view);
        Ui.waitFor(() -> odds.getAdapter().getItemCount() == 2 && item(odds, 0) != null);
        assertEquals("皇冠", ((MatchOddsObj.OddsObj) item(odds, 0)).title);
    }

    @Test
    public void myCompaniesDeleteAfterConfirming_andComeBackOnFailure() {
        Ui.loginNewUser();
        CompanyEditActivity activity = Robolectric.buildActivity(CompanyEditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The new user starts with three companies.
        Ui.waitFor(() -> data(list).size() == 3);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        Ui.clickInDialog("删除");
        Ui.waitFor(() -> "删除成功".equals(Ui.toast()));
        // After row 0 is deleted, the company that was row 1 moves to the top.
        assertEquals("皇冠", ((ItemObj) data(list).get(0)).name);
        assertEquals(2, JSONTools.parseArray(Ui.call(Api::getCompanyMine)).length());

        // removed elsewhere meanwhile: the server refuses and the row comes back
        Ui.call(cb -> Api.editCompany(2, 2, cb));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        Ui.clickInDialog("删除");
        Ui.waitFor(() -> "该公司未添加".equals(Ui.toast()));
        // The refused delete leaves the row in the list, still first.
        assertEquals("皇冠", ((ItemObj) data(list).get(0)).name);

        activity.onBackPressed();
        // Back returns RESULT_OK, the result the detail screen reloads its odds on.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void myCompaniesReloadAfterAnAddition() {
        Ui.loginNewUser();
        CompanyEditActivity activity = Robolectric.buildActivity(CompanyEditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Ui.waitFor(() -> data(list).size() == 3);
        Ui.click(activity, R.id.tv_header);
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CompanyListActivity.class.getName(), add.getComponent().getClassName());
        Ui.call(cb -> Api.editCompany(9, 1, cb));
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        Ui.waitFor(() -> data(list).size() == 4);
        assertEquals("金宝博", ((ItemObj) data(list).get(3)).name);
    }

    @Test
    public void allCompaniesByLetter_sideBarSearchAndAdding() {
        Ui.loginNewUser();
        CompanyListActivity activity = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Ui.waitFor(() -> data(list).size() == 12);
        assertEquals("A", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sort)).getText().toString());
        // The last of the twelve companies has '#' as its sort key.
        assertEquals('#', ((CompanyObj) data(list).get(11)).sort);

        // the side bar jumps to W and shows it while pressed
        SideBar bar = activity.findViewById(R.id.side_bar);
        long t = SystemClock.uptimeMillis();
        // Splits the bar into 27 equal slots and touches the middle of slot 22, counting from 0,
        // which the assertion shows is W.
        float y = bar.getHeight() * 22.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView toast = activity.findViewById(R.id.tv_toast);
        assertEquals("W", toast.getText().toString());
        assertEquals(View.VISIBLE, toast.getVisibility());
        Ui.settle(50);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // The first W row is at adapter position 7, and the jump must bring it on screen.
        assertTrue(layout.findFirstVisibleItemPosition() <= 7 && 7 <= layout.findLastVisibleItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        // Releasing the touch hides the letter popup again.
        assertEquals(View.GONE, toast.getVisibility());

        Ui.type(activity, R.id.et_search, "wei");
        // Each search replaces the list data, and clearing the search restores all twelve.
        assertEquals(2, data(list).size());
        Ui.type(activity, R.id.et_search, "利");
        assertEquals("利记", ((CompanyObj) data(list).get(0)).title);
        Ui.type(activity, R.id.et_search, "");
        assertEquals(12, data(list).size());

        // scrolled back up from the end, each letter heads its first row only
        list.scrollToPosition(11);
        Ui.settle(50);
        while (list.canScrollVertically(-1)) list.scrollBy(0, -10);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            int p = row.getAdapterPosition();
            // A row shows its letter only when it is the first row or its sort differs from the
            // row before.
            boolean first = p == 0 || ((CompanyObj) data(list).get(p - 1)).sort != ((CompanyObj) data(list).get(p)).sort;
            assertEquals(first, row.itemView.findViewById(R.id.tv_sort).getVisibility() == View.VISIBLE);
        }

        // an added one ignores taps; another is added
        list.scrollToPosition(0);
        Ui.settle(50);
        // Row 0 is already one of the user's companies, so the tap changes nothing and the count
        // stays 3.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text).performClick();
        Ui.settle(200);
        assertEquals(3, JSONTools.parseArray(Ui.call(Api::getCompanyMine)).length());
        // Row 3 is not yet added, so the tap adds it and the count rises to 4.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_text).performClick();
        Ui.waitFor(() -> "添加成功".equals(Ui.toast()));
        assertTrue(((CompanyObj) data(list).get(3)).isAdd);
        assertEquals(4, JSONTools.parseArray(Ui.call(Api::getCompanyMine)).length());

        // an add that fails after a search has narrowed the list unmarks the company tapped
        CompanyObj bet365 = (CompanyObj) data(list).get(1);
        backend.setDown(true);
        try {
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_text).performClick();
            // The row is marked added before the server answers.
            assertTrue(bet365.isAdd);
            Ui.type(activity, R.id.et_search, "利");
            Ui.waitFor(() -> "网络连接失败，请稍后重试".equals(Ui.toast()));
            // The failed add clears the mark on the object that was tapped, even though the list
            // now holds other rows.
            assertFalse(bet365.isAdd);
        } finally {
            backend.setDown(false);
        }
        // Clears the search before leaving, then checks that back returns RESULT_OK.
        Ui.type(activity, R.id.et_search, "");
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Taps the first live match of this sport and opens its detail. */
    private static MatchDetailActivity openDetail(int sport, int page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(1).performClick();
        Ui.settle(50);
        ((RadioGroup) main.findViewById(R.id.tbs_match)).getChildAt(sport).performClick();
        Ui.settle(50);
        View child = child(main, sport, page);
        ((RecyclerView) child.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(sport, intent.getIntExtra("index", -1));
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        // The detail is returned only once its empty view is GONE, meaning its data has loaded.
        Ui.waitFor(() -> detail.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        return detail;
    }

    /** The view of the schedule page (sport 0 football / 1 basketball, page 0 live / 1 finished / 2 schedule), loaded. */
    private static View child(FragmentActivity activity, int sport, int page) {
        for (Fragment fragment : Ui.fragments(activity.getSupportFragmentManager())) {
            // Both arguments must match. If no page does, the loop ends and an AssertionError
            // names the sport and page.
            if (fragment instanceof MatchChildFragment && fragment.getArguments().getInt("index") == sport
                    && fragment.getArguments().getInt("position") == page) {
                View view = fragment.getView();
                // Waits until the page holds at least one match, so callers can read rows at once.
                Ui.waitFor(() -> !players(view).isEmpty());
                return view;
            }
        }
        throw new AssertionError("no page " + sport + "/" + page);
    }

    private static List<TeamOddsFragment> odds(FragmentActivity activity) {
        List<TeamOddsFragment> pages = new ArrayList<>();
        for (Fragment fragment : Ui.fragments(activity.getSupportFragmentManager())) {
            if (fragment instanceof TeamOddsFragment) pages.add((TeamOddsFragment) fragment);
        }
        return pages;
    }

    private static List<String> players(View page) {
        List<String> players = new ArrayList<>();
        // Assumes every adapter item is a MatchChildObj.ChildItem and collects its player1.
        for (Object item : data(page.findViewById(R.id.recycler_view))) players.add(((MatchChildObj.ChildItem) item).player1);
        return players;
    }

    private static List<?> data(View list) {
        return ((BaseQuickAdapter) ((RecyclerView) list).getAdapter()).getData();
    }

    private static Object item(RecyclerView list, int position) {
        return ((BaseQuickAdapter) list.getAdapter()).getItem(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Reads the view from the activity's decor view, so any view in the window can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }
}
