/*
 * Drives the news tab of a fully set-up MainActivity against the local backend through
 * Robolectric. Each test opens the tab and finds its fragments with Ui.fragment. It waits on the
 * main looper until the lists' BaseQuickAdapter data fills from the backend. It then checks the
 * lists, the shared-preference caches and the clicks and scrolls that link the panes. Tests that
 * switch the backend off with setDown restore it in a finally block, so a failing assertion cannot
 * leave the server down.
 */
package com.garvalio.saishiyugu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.NewsListActivity;
import com.garvalio.saishiyugu.bean.NewsDataObj;
import com.garvalio.saishiyugu.bean.NewsOutObj;
import com.garvalio.saishiyugu.fragment.NewsFragment;
import com.garvalio.saishiyugu.fragment.news.NewsDataFragment;
import com.garvalio.saishiyugu.fragment.news.NewsDataRightFragment;
import com.garvalio.saishiyugu.fragment.news.NewsOutFragment;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab: injuries, advanced data and a section's ranked list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Handle from Ui.fresh, kept so tests can take the server down and bring it back.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.fresh();
    }

    /**
     * Builds a new MainActivity on each call and clicks the third child of the bottom radio group.
     * It then runs the looper for 50 ms so the tab's fragments attach and send their first
     * requests. A second call therefore starts from whatever the first one left in shared
     * preferences.
     */
    private static MainActivity newsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(2).performClick();
        Ui.settle(50);
        return main;
    }

    @Test
    public void twoTabsFollowThePager() {
        MainActivity main = newsTab();
        View root = Ui.fragment(main, NewsFragment.class).getView();
        QMUITabSegment tabs = root.findViewById(R.id.tabs_news);
        ViewPager pager = root.findViewById(R.id.vp_news);
        assertEquals("球队伤停", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("进阶数据", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void injuriesAreCachedAndDrawnFirst() {
        MainActivity main = newsTab();
        RecyclerView list = Ui.fragment(main, NewsOutFragment.class).getView().findViewById(R.id.recycler_view);
        // The backend's injury answer holds four teams, so the list is complete only at four rows.
        Ui.waitFor(() -> data(list).size() == 4);
        NewsOutObj lakers = (NewsOutObj) data(list).get(0);
        assertEquals("湖人", lakers.title);
        assertEquals("詹姆斯", lakers.mList.get(0).name);
        assertEquals("出战成疑", lakers.mList.get(0).status);
        // The row at adapter position 0 must already be laid out, or
        // findViewHolderForAdapterPosition gives null. Its nested list holds that team's players.
        RecyclerView players = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_child);
        assertEquals(2, players.getAdapter().getItemCount());
        // The answer is saved under this key, and the second activity below reads it while the
        // backend is down.
        assertFalse(SP.getString(main, "SP_NEWS_OUT").isEmpty());

        // offline later: the cached answer is drawn, and a pull shows the error only while nothing is listed
        backend.setDown(true);
        try {
            MainActivity again = newsTab();
            RecyclerView cached = Ui.fragment(again, NewsOutFragment.class).getView().findViewById(R.id.recycler_view);
            // Checked without waiting: with the server down, four rows can only come from the
            // saved answer.
            assertEquals(4, data(cached).size());
            Ui.pull(Ui.fragment(again, NewsOutFragment.class).getView().findViewById(R.id.refresh_layout));
            Ui.waitFor(() -> "网络连接失败，请稍后重试".equals(Ui.toast()));
            // The failed pull leaves the four cached rows in place rather than clearing them.
            assertEquals(4, data(cached).size());
        } finally {
            backend.setDown(false);
        }
    }

    @Test
    public void injuriesWithoutCacheShowTheErrorAndRetry() {
        // Robolectric gives each test new shared preferences, so this activity finds no cached
        // injuries and its first load fails.
        backend.setDown(true);
        try {
            MainActivity main = newsTab();
            RecyclerView list = Ui.fragment(main, NewsOutFragment.class).getView().findViewById(R.id.recycler_view);
            // Both checks are needed, because the retry button exists only once the empty view has
            // been placed in the list.
            Ui.waitFor(() -> list.findViewById(R.id.empty_view_button) != null
                    && list.findViewById(R.id.empty_view_button).getVisibility() == View.VISIBLE);
            // The button's grandparent is taken to be the EmptyView. A change in the empty
            // layout's nesting makes this cast fail.
            Ui.assertNoSpinner((EmptyView) list.findViewById(R.id.empty_view_button).getParent().getParent());
            // The backend comes back before the click so the retry can succeed.
            backend.setDown(false);
            list.findViewById(R.id.empty_view_button).performClick();
            Ui.waitFor(() -> data(list).size() == 4);
        } finally {
            backend.setDown(false);
        }
    }

    @Test
    public void advancedDataPanesFollowEachOther() {
        MainActivity main = newsTab();
        ((ViewPager) Ui.fragment(main, NewsFragment.class).getView().findViewById(R.id.vp_news)).setCurrentItem(1);
        Ui.settle(50);
        RecyclerView left = Ui.fragment(main, NewsDataFragment.class).getView().findViewById(R.id.recycler_view);
        RecyclerView right = Ui.fragment(main, NewsDataRightFragment.class).getView().findViewById(R.id.recycler_view);
        // Left holds the five section names and right the five sections' lists. Both must be
        // loaded before they can be compared.
        Ui.waitFor(() -> data(left).size() == 5 && data(right).size() == 5);
        NewsDataObj points = (NewsDataObj) data(right).get(0);
        assertEquals("得分榜", points.title);
        assertEquals(5, points.mList.size());
        // Values are strings and are compared as numbers. The first two points entries must run
        // from high to low.
        assertTrue(Double.parseDouble(points.mList.get(0).value) >= Double.parseDouble(points.mList.get(1).value));
        assertTrue(text(left, 0).isSelected());

        // a tap on the left moves the right pane to that section
        Ui.settle(50);
        left.findViewHolderForAdapterPosition(3).itemView.performClick();
        Ui.settle(100);
        LinearLayoutManager rightLayout = (LinearLayoutManager) right.getLayoutManager();
        // Item 3 is only required to be visible, not first. Near the end of the list, the right
        // pane may lack the height to bring section 3 to the top.
        assertTrue(rightLayout.findFirstVisibleItemPosition() <= 3 && 3 <= rightLayout.findLastVisibleItemPosition());
        assertTrue(text(left, 3).isSelected());
        assertFalse(text(left, 0).isSelected());

        // scrolling the right pane selects on the left
        right.scrollToPosition(0);
        Ui.settle(100);
        right.scrollBy(0, 1);
        Ui.settle(100);
        assertTrue(text(left, rightLayout.findFirstVisibleItemPosition()).isSelected());

        // the right pane's pull reloads
        String cached = SP.getString(main, "SP_NEWS_DATA");
        assertFalse(cached.isEmpty());
        right.scrollToPosition(0);
        // A pull starts a refresh only when the list cannot scroll further up, so the test waits
        // for the top first.
        Ui.waitFor(() -> !right.canScrollVertically(-1));
        backend.setDown(true);
        try {
            Ui.pull(Ui.fragment(main, NewsDataRightFragment.class).getView().findViewById(R.id.refresh_layout));
            // Read right after the pull, while the request is still running: the list has been
            // pushed down by the refresh header.
            assertTrue(right.getTranslationY() > 0);
            Ui.waitFor(() -> "网络连接失败，请稍后重试".equals(Ui.toast()));
            // the failure ends the pull: the list is back in place
            assertEquals(0f, right.getTranslationY(), 0f);
        } finally {
            backend.setDown(false);
        }
    }

    @Test
    public void moreOpensTheWholeRankedList() {
        MainActivity main = newsTab();
        ((ViewPager) Ui.fragment(main, NewsFragment.class).getView().findViewById(R.id.vp_news)).setCurrentItem(1);
        Ui.settle(50);
        RecyclerView right = Ui.fragment(main, NewsDataRightFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> data(right).size() == 5);
        Ui.settle(50);
        // The tap on the second section's more button queues an Intent instead of starting
        // anything. That Intent is then used to build NewsListActivity as the system would.
        right.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // getData leaves out the title header, so the eight rows are all entries. Adapter position
        // 0 is the header with the section name, and adapter position 1 is data row 0 with rank
        // "1".
        Ui.waitFor(() -> data(list).size() == 8);
        // The full list is cached under the section's own key.
        assertFalse(SP.getString(activity, "rebounds").isEmpty());
        assertEquals("篮板榜", ((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_rank)).getText().toString());
        List<?> rows = data(list);
        // Each neighbouring pair is compared, so all eight values must run from high to low.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Double.parseDouble(((NewsDataObj.DataItem) rows.get(i - 1)).value) >= Double.parseDouble(((NewsDataObj.DataItem) rows.get(i)).value));
        }
    }

    /**
     * Gives null, and the caller then throws, when the row at that position is not laid out.
     */
    private static View text(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_text);
    }

    /**
     * Raw cast to BaseQuickAdapter: rows come back untyped and are cast at each use.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }
}
