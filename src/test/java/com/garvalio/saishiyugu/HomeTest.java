/*
 * Robolectric tests of the home tab and the screens it starts: banner and notice detail pages, the
 * notice list, the match list's paging, retry and refresh, buying a model score from the pay list,
 * and push-click handling. setUp keeps the Backend handle for each test, and tests use it to take
 * the server down or to inspect and settle unpaid orders. home waits for the first page of ten
 * matches. lookAt taps a row's look button. openPayList goes on through the price dialog and
 * returns the pay list's first four rows. Row 0 pays with the balance and row 1 with the
 * commission. Rows 2 and 3 are the WeChat and Alipay rows used by the tests named after them.
 */
package com.garvalio.saishiyugu;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.BannerDetailActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.ModelScoreActivity;
import com.garvalio.saishiyugu.activity.NoticeDetailActivity;
import com.garvalio.saishiyugu.activity.NoticeListActivity;
import com.garvalio.saishiyugu.bean.HomeObj;
import com.garvalio.saishiyugu.fragment.HomeFragment;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.view.EmptyView;
import com.garvalio.saishiyugu.view.VerticalTextView;
import com.garvalio.saishiyugu.wxapi.PayUtil;
import com.garvalio.saishiyugu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: banners, notices, the match list, model scores and paying for one, and pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set before every test; used to toggle the down state and to read and settle the unpaid
     * orders of a phone number.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.fresh();
    }

    /** The home tab of a started app, its first page loaded. */
    private static View home(MainActivity main) {
        View root = Ui.fragment(main, HomeFragment.class).getView();
        // getData holds only the matches. getItemCount also counts the header row, which is why 12
        // matches later give an item count of 13.
        Ui.waitFor(() -> adapter(root).getData().size() == 10);
        return root;
    }

    private static BaseQuickAdapter adapter(View root) {
        // Assumes the recycler_view's adapter is a BaseQuickAdapter; the cast throws otherwise.
        return (BaseQuickAdapter) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void homeTabLoadsBannersNoticesAndPagesOfMatches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        VerticalTextView notice = root.findViewById(R.id.tv_notice);
        // The notice ticker counts as ready once its current child shows the first notice's title.
        Ui.waitFor(() -> "赛事数据来源说明".equals(((TextView) notice.getCurrentView()).getText().toString()));
        ViewPager banner = root.findViewById(R.id.vp_banner);
        // One dot per banner, so three dots means three banners were loaded.
        Ui.waitFor(() -> ((LinearLayout) root.findViewById(R.id.ll_dots)).getChildCount() == 3);
        // The pager adapter reports Integer.MAX_VALUE pages so it can keep scrolling forward,
        // which is why the real banner count is read from the dots.
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        int page = banner.getCurrentItem();
        // The banner advances by itself, and it must move exactly one page past where it stood.
        Ui.waitFor(() -> banner.getCurrentItem() == page + 1, 5000);
        // The ticker then turns to a second notice title.
        Ui.waitFor(() -> Ui.find(notice, "新版本发布") != null, 5000);
        assertTrue(adapter(root).getItem(0) instanceof HomeObj);
        // No login happens in this test, and a logged-out user sees isCan -1. Compare 0 after
        // login at the balance test and 1 once the match is bought.
        assertEquals(-1, ((HomeObj) adapter(root).getItem(0)).isCan);

        RecyclerView list = root.findViewById(R.id.recycler_view);
        // rows without logos show the team placeholder
        Ui.settle(50);
        // Adapter position 1 is the first match, because position 0 is the header.
        ImageView logo = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_away);
        // getCreatedFromResId shows which resource the drawable was built from, here the team
        // placeholder.
        assertEquals(R.mipmap.default_home_team, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // page 2 fails; the footer's retry, with the backend back, brings page 2
        Ui.retryFailedPage(list);
        // Ten rows from page 1 plus two from page 2 give 12.
        Ui.waitFor(() -> adapter(root).getData().size() == 12);
        // Scrolling to the last item is what makes the adapter ask for page 3.
        list.scrollToPosition(adapter(root).getItemCount() - 1);
        Ui.settle(300);
        // the empty third page ended paging: the header and the twelve rows, no footer
        assertEquals(13, adapter(root).getItemCount());

        list.scrollToPosition(0);
        // The pull-to-refresh is only tried once the list cannot scroll further up, meaning it
        // sits at the top.
        Ui.waitFor(() -> !list.canScrollVertically(-1));
        Ui.pull(root.findViewById(R.id.refresh_layout));
        // A refresh replaces the data with the first page, so the count drops from 12 back to 10
        // instead of growing.
        Ui.waitFor(() -> adapter(root).getData().size() == 10);
    }

    @Test
    public void homeTabShowsTheNetworkErrorAndRetries() {
        // A logged-in user is needed so the tab also asks for the balance, which is then missing
        // after the failed start.
        Ui.loginNewUser();
        // offline at the start: neither the matches nor the balance come
        backend.setDown(true);
        // The finally block clears the down flag even if an assertion fails part way.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = Ui.fragment(main, HomeFragment.class).getView();
            EmptyView empty = root.findViewById(R.id.empty_view);
            TextView retry = empty.findViewById(R.id.empty_view_button);
            Ui.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals("重试", retry.getText().toString());
            // While the error view shows, the refresh layout is disabled, so only the retry button
            // can reload.
            assertFalse(root.findViewById(R.id.refresh_layout).isEnabled());
            backend.setDown(false);
            retry.performClick();
            Ui.waitFor(() -> empty.getVisibility() == View.GONE);
            assertEquals(10, adapter(root).getData().size());
            // the retry brings no balance: its rows in the pay list do nothing
            List<View> rows = openPayList(root, 0);
            rows.get(0).performClick();
            rows.get(1).performClick();
            // The pay list dialog is still showing, so neither tap started a payment or closed it.
            assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        } finally {
            backend.setDown(false);
        }
    }

    @Test
    public void bannerOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        ViewPager banner = root.findViewById(R.id.vp_banner);
        // The pager only has child views once its adapter is set and it has laid out pages.
        Ui.waitFor(() -> banner.getAdapter().getCount() == Integer.MAX_VALUE && banner.getChildCount() > 0);
        Ui.settle(50);
        // Child 0 may be whichever banner the pager holds, so the check below depends on the id
        // the intent carries.
        banner.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), intent.getComponent().getClassName());
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.web_view);
        Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String id = intent.getStringExtra("id");
        // Maps id "1", id "2" and any other id to a snippet of that banner's content, so the test
        // passes whichever banner was tapped.
        assertTrue(html, html.contains(id.equals("1") ? "英超焦点战" : id.equals("2") ? "开通会员享" : "NBA伤停"));
        // A null background on the empty view, together with no spinner, means the page reached
        // its loaded state.
        assertNull(detail.findViewById(R.id.empty_view).getBackground());
        Ui.assertNoSpinner(detail.findViewById(R.id.empty_view));
    }

    @Test
    public void noticesOpenTheListThenADetail_backGoesListThenMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        root.findViewById(R.id.ll_notice).performClick();
        // Robolectric only records started intents, so each next screen is built by hand from the
        // intent the previous screen recorded.
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Ui.waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 10);
        // page 2 fails; the footer's retry, with the backend back, brings page 2
        Ui.retryFailedPage(rows);
        Ui.waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 12);
        rows.scrollToPosition(0);
        Ui.settle(50);
        // After the list reloads to twelve rows, the first row carries id "12", as the intent
        // check shows.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("id"));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.web_view);
        Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("赛事数据来源说明"));
        assertNull(detail.findViewById(R.id.empty_view).getBackground());
        Ui.assertNoSpinner(detail.findViewById(R.id.empty_view));

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Back from the detail both finishes it and starts the notice list again.
        assertEquals(NoticeListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Back from the list goes through the application context. That intent is read from the
        // app's shadow, and its index 0 selects the home tab.
        Intent back = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("index", -1));
    }

    @Test
    public void matchWithoutLoginOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        lookAt(root, 0);
        // The login screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void payingWithTheBalanceOpensTheModelScore() {
        Ui.loginNewUser();
        // The controller is kept so the activity can be paused and resumed after the top-up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = home(main);
        HomeObj match = (HomeObj) adapter(root).getItem(0);
        // A logged-in user who has not bought this match sees isCan 0.
        assertEquals(0, match.isCan);
        // Before payment, the server answers the model-score request with its refusal message.
        assertEquals("请先购买本场模拟比分或开通会员", Ui.modelScore(match.id));

        // no money: the balance and commission rows do nothing
        List<View> rows = openPayList(root, 0);
        // The pay list shows the match price of 3.00.
        assertTrue(Ui.find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "3.00") != null);
        rows.get(0).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().dismiss();

        // back on the tab after a top-up, the pay list offers the balance
        Ui.topUp("20");
        // Pausing and resuming the activity reloads the balance, which is then stored under
        // SP_MONEY_BALANCE as "20.00".
        controller.pause().resume();
        Ui.waitFor(() -> "20.00".equals(SP.getString(main, Constant.SP_MONEY_BALANCE)));
        openPayList(root, 0).get(0).performClick();
        Ui.waitFor(() -> "支付成功".equals(Ui.toast()));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelScoreActivity.class.getName(), intent.getComponent().getClassName());
        ModelScoreActivity score = Robolectric.buildActivity(ModelScoreActivity.class, intent).setup().get();
        TextView moni = score.findViewById(R.id.tv_score);
        Ui.waitFor(() -> ((EmptyView) score.findViewById(R.id.empty_view)).getVisibility() == View.GONE);
        assertEquals("2:1", moni.getText().toString());
        assertTrue(shadowOf((WebView) score.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("模拟比分：阿森纳 2:1 切尔西"));
        // Topping up 20.00 and paying the 3.00 price leaves a balance of 17.00.
        assertEquals("17.00", JSONTools.getString(Ui.call(Api::getMoney), "balance"));

        // bought: the list says so and the row opens the model score at once
        Ui.waitFor(() -> ((HomeObj) adapter(root).getItem(0)).isCan == 1);
        lookAt(root, 0);
        // For a bought match the row skips the price dialog and opens ModelScoreActivity directly.
        assertEquals(ModelScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingWithTheCommission() {
        // This fixed account already has a commission, unlike an account from loginNewUser.
        Ui.login("13800138001", "123456");
        String before = JSONTools.getString(Ui.call(Api::getMoney), "commission");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        // Waits until the brokerage is stored, because without it the commission row does nothing
        // (compare the retry test).
        Ui.waitFor(() -> !SP.getString(main, Constant.SP_MONEY_BROKERAGE).isEmpty());
        HomeObj match = (HomeObj) adapter(root).getItem(1);
        openPayList(root, 1).get(1).performClick();
        Ui.waitFor(() -> "支付成功".equals(Ui.toast()));
        // BigDecimal subtraction keeps two decimals, so a commission of 10.00 and a price of 3.00
        // must come back from the server as exactly "7.00".
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal(match.price)).toPlainString(),
                JSONTools.getString(Ui.call(Api::getMoney), "commission"));
        assertEquals("1:1", Ui.modelScore(match.id));
    }

    @Test
    public void payingByWeChatWaitsForItsAnswer() throws Exception {
        String phone = Ui.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        HomeObj match = (HomeObj) adapter(root).getItem(2);
        openPayList(root, 2).get(2).performClick();
        // With no WeChat app in the test environment, the client stops after creating the order.
        Ui.waitFor(() -> "没有安装微信".equals(Ui.toast()));
        // The order still exists on the server, unpaid, and the model score stays refused.
        assertEquals(1, backend.unpaidOrders(phone).size());
        assertEquals("请先购买本场模拟比分或开通会员", Ui.modelScore(match.id));

        // WeChat answers the payment: its entry screen hands the answer to the paying screen and to PayUtil
        String[] heard = new String[1];
        PayUtil payUtil = new PayUtil(main);
        payUtil.setOnPayResultListener((success, message) -> heard[0] = success + message);
        // The receiver is registered before the answer is sent, so PayUtil can hear it.
        payUtil.registerReceiver();
        // The server marks the order paid first, so the model score is available once the client
        // reacts.
        backend.notifyPaid(backend.unpaidOrders(phone).get(0));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Ui.app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send starts the entry activity. Robolectric only records that intent, so the test takes
        // it and builds WXPayEntryActivity from it.
        MMessageActV2.send(Ui.app(), args);
        Intent answer = shadowOf(Ui.app()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The entry screen finishes as soon as it has handled the answer.
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", Ui.toast());
        Ui.settle(50);
        // The listener stores the success flag joined to the message, so success gives "true"
        // followed by the message.
        assertEquals("true支付成功", heard[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelScoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0:2", Ui.modelScore(match.id));
    }

    @Test
    public void payingByAlipayStaysUnpaid() {
        String phone = Ui.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home(main);
        HomeObj match = (HomeObj) adapter(root).getItem(3);
        openPayList(root, 3).get(3).performClick();
        // This pay row ends with the toast shown here, and the order is left unpaid on the server.
        Ui.waitFor(() -> "重复请求".equals(Ui.toast()));
        assertEquals(1, backend.unpaidOrders(phone).size());
        assertEquals("请先购买本场模拟比分或开通会员", Ui.modelScore(match.id));
    }

    @Test
    public void pushStoresTheDeviceTokenAndAClickOpensTheNotice() throws Exception {
        Ui.settle(50);
        // The device token is stored when the application starts, with no activity built.
        assertFalse(SP.getString(Ui.app(), Constant.SP_PUSH_DEVICE_TOKEN).isEmpty());
        PushAgent push = PushAgent.getInstance(Ui.app());
        // A click whose extra has linkId "5" opens NoticeDetailActivity with id "5".
        push.getNotificationClickHandler().handleMessage(Ui.app(),
                new UMessage(new JSONObject("{\"body\":{\"title\":\"公告\",\"text\":\"新增篮球赛事\"},\"extra\":{\"linkId\":\"5\"}}")));
        Intent detail = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));

        // Without an extra, the click opens NoticeListActivity instead.
        push.getNotificationClickHandler().handleMessage(Ui.app(), new UMessage(new JSONObject("{\"body\":{\"title\":\"公告\"}}")));
        assertEquals(NoticeListActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the look button of this row. */
    private static void lookAt(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Adds one for the header. Scrolling there first makes sure a view holder exists for the
        // row.
        list.scrollToPosition(position + 1);
        Ui.settle(50);
        list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.btn_look).performClick();
        Ui.settle(50);
    }

    /** Taps a row, goes on from the price dialog, and gives the pay list's rows. */
    private static List<View> openPayList(View root, int position) {
        lookAt(root, position);
        // The price dialog is the most recent AlertDialog after the look tap.
        AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
        price.findViewById(R.id.tv_goto).performClick();
        Ui.settle(50);
        AlertDialog payList = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView rows = payList.findViewById(R.id.recycler_view);
        Ui.settle(50);
        List<View> views = new java.util.ArrayList<>();
        // Assumes all four pay rows are laid out; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        for (int i = 0; i < 4; i++) views.add(rows.findViewHolderForAdapterPosition(i).itemView);
        return views;
    }
}
