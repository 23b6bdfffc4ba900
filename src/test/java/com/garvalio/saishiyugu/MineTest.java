/*
 * Robolectric tests that drive the mine tab and each screen it opens against the Backend returned
 * by Ui.fresh(). Each test logs in through the Ui helpers and seeds money, VIP plans or purchases
 * through Api calls before building any activity. It then waits on rendered text with Ui.waitFor
 * and checks started intents, toasts, stored preferences and backend state. A result coming back
 * from a launched screen is simulated by passing the captured intent and a result code to
 * receiveResult on the activity that launched it. The two static helpers at the end read a list's
 * adapter data and the open button on a VIP card.
 */
package com.garvalio.saishiyugu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.saishiyugu.activity.AccountSettingActivity;
import com.garvalio.saishiyugu.activity.BuyListActivity;
import com.garvalio.saishiyugu.activity.FeedbackActivity;
import com.garvalio.saishiyugu.activity.MainActivity;
import com.garvalio.saishiyugu.activity.ModelScoreActivity;
import com.garvalio.saishiyugu.activity.MoveAmountActivity;
import com.garvalio.saishiyugu.activity.MyBalanceActivity;
import com.garvalio.saishiyugu.activity.MyBrokerageActivity;
import com.garvalio.saishiyugu.activity.MyMoneyListActivity;
import com.garvalio.saishiyugu.activity.RechargeActivity;
import com.garvalio.saishiyugu.activity.ShareActivity;
import com.garvalio.saishiyugu.activity.UserSettingActivity;
import com.garvalio.saishiyugu.activity.VIPListActivity;
import com.garvalio.saishiyugu.activity.WebTextActivity;
import com.garvalio.saishiyugu.activity.WithdrawActivity;
import com.garvalio.saishiyugu.bean.BuyObj;
import com.garvalio.saishiyugu.bean.DetailObj;
import com.garvalio.saishiyugu.bean.HomeObj;
import com.garvalio.saishiyugu.bean.VIPObj;
import com.garvalio.saishiyugu.fragment.BuyListFragment;
import com.garvalio.saishiyugu.fragment.MineFragment;
import com.garvalio.saishiyugu.request.Api;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab and the screens it opens: wallet, VIP, purchases, invite, settings, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. The L suffix keeps the product a long,
     * so 8 * DAY (691,200,000) and its negative need no casts.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Replaced before every test. Tests use it to read and settle unpaid recharge orders, move the
     * server clock and read stored feedback.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.fresh();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsScreens() {
        // The VIP plan is bought through the API before MainActivity is built, so the mine tab's
        // first load already reports it. The 20 topped up covers its price.
        Ui.loginNewUser();
        Ui.topUp("20");
        Ui.call(cb -> Api.openVIP("1", "1", cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tabs_group)).getChildAt(3).performClick();
        Ui.settle(50);
        View root = Ui.fragment(main, MineFragment.class).getView();
        TextView level = root.findViewById(R.id.tv_level);
        Ui.waitFor(() -> "周会员".equals(level.getText().toString()));
        assertNotNull(level.getCompoundDrawables()[0]);
        // Waits until the about-us text is stored in preferences before the menu loop, whose fifth
        // row opens the about page.
        Ui.waitFor(() -> !SP.getString(main, Constant.SP_ABOUT_US).isEmpty());

        RecyclerView menu = root.findViewById(R.id.recycler_view);
        // Listed in menu order: row i is expected to start screens[i].
        Class<?>[] screens = {com.garvalio.saishiyugu.activity.UserDataActivity.class, BuyListActivity.class,
                ShareActivity.class, UserSettingActivity.class, WebTextActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // These rows start their screens for a result, so the intent is taken from the
            // for-result queue. Each call removes one entry, so every click must be matched by
            // exactly one read.
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the fifth row, the about page, is built from the captured intent, to check that
            // the page it loads contains the about text.
            if (i == 4) {
                WebTextActivity about = Robolectric.buildActivity(WebTextActivity.class, intent).setup().get();
                assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("赛事预估为球迷提供"));
            }
        }
        root.findViewById(R.id.radio_vip).performClick();
        // The VIP radio starts its screen for a result, while the money radio below uses a plain
        // start. Each one is read from its own queue.
        assertEquals(VIPListActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        root.findViewById(R.id.radio_money).performClick();
        assertEquals(MyBalanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletShowsTheMoneyAndReloadsAfterARecharge() {
        Ui.loginNewUser();
        Ui.topUp("20");
        MyBalanceActivity activity = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_balance);
        // The top-up of "20" is shown with two decimals. The commission starts at zero, shown as
        // 0.00元.
        Ui.waitFor(() -> "20.00".equals(balance.getText().toString()));
        assertEquals("佣金：0.00元", ((TextView) activity.findViewById(R.id.tv_brokerage)).getText().toString());

        Ui.click(activity, R.id.topbar_right_detail_button);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMoneyListActivity.class.getName(), detail.getComponent().getClassName());
        // The detail button asks the money list for type 1, the balance log used in the next test.
        assertEquals(1, detail.getIntExtra("type", 0));
        Ui.click(activity, R.id.tv_brokerage);
        assertEquals(MyBrokerageActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Ui.click(activity, R.id.btn_recharge);
        Intent recharge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // The balance is raised on the server before either result arrives. A RESULT_CANCELED
        // leaves the shown 20.00 unchanged even after 200 ms. Only RESULT_OK makes the wallet
        // reload and show 30.00.
        Ui.topUp("10");
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        Ui.settle(200);
        assertEquals("20.00", balance.getText().toString());
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, null);
        Ui.waitFor(() -> "30.00".equals(balance.getText().toString()));
    }

    @Test
    public void balanceDetailsPageSignAndColour() {
        String phone = Ui.loginNewUser();
        // Eleven top-ups of 1 through 11 give 66.00. Paying for one item below at 3.00 leaves
        // 63.00 across twelve log entries.
        for (int i = 1; i <= 11; i++) Ui.topUp(i + "");
        Ui.call(cb -> Api.getHomePay(1, 1, cb));
        ActivityController<MyMoneyListActivity> controller = Robolectric.buildActivity(MyMoneyListActivity.class,
                new Intent(Ui.app(), MyMoneyListActivity.class).putExtra("type", 1)).setup();
        MyMoneyListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 entries, newest first. Entry 0 is the −3.00 payment
        // with 63.00 left, and entry 1 is the last top-up, +11.00.
        Ui.waitFor(() -> data(list).size() == 10);
        DetailObj paid = (DetailObj) data(list).get(0);
        assertEquals("-3.00", paid.money);
        assertEquals("63.00", paid.total);
        TextView amount = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_amount);
        assertEquals("-3.00", amount.getText().toString());
        // Negative amounts are drawn in txt_red, and positive ones with a plus sign in
        // colorPrimary.
        assertEquals(activity.getResources().getColor(R.color.txt_red), amount.getCurrentTextColor());
        TextView topUp = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_amount);
        assertEquals("+11.00", topUp.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), topUp.getCurrentTextColor());

        // page 2 fails; the footer's retry, with the backend back, brings page 2
        Ui.retryFailedPage(list);
        // After the retry, the remaining 2 entries are appended, making 12.
        Ui.waitFor(() -> data(list).size() == 12);
        // The pull-to-refresh gesture only starts at the top of the list. The test therefore
        // scrolls back and waits until the list cannot scroll up. The refresh then replaces the
        // data with the first page of 10.
        list.scrollToPosition(0);
        Ui.waitFor(() -> !list.canScrollVertically(-1));
        Ui.pull(activity.findViewById(R.id.refresh_layout));
        Ui.waitFor(() -> data(list).size() == 10);

        // Built with no "type" extra, the money list finishes itself at once.
        assertTrue(Robolectric.buildActivity(MyMoneyListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void commissionWithdrawAndMoveChangeTheMoney() {
        Ui.login("13800138002", "123456");
        MyBrokerageActivity brokerage = Robolectric.buildActivity(MyBrokerageActivity.class).setup().get();
        TextView shown = brokerage.findViewById(R.id.tv_brokerage);
        // The account logged in above starts with 88.00 of commission on this backend.
        Ui.waitFor(() -> "88.00".equals(shown.getText().toString()));

        Ui.click(brokerage, R.id.btn_withdraw);
        Intent withdrawIntent = shadowOf(brokerage).getNextStartedActivityForResult().intent;
        // The withdraw screen receives the current commission as its "amount" extra and checks
        // requests against it.
        assertEquals("88.00", withdrawIntent.getStringExtra("amount"));
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, withdrawIntent).setup().get();
        Ui.type(withdraw, R.id.et_amount, "30");
        // Validation runs in a fixed order: a payout method must be chosen first, then the amount
        // must not exceed 88.00 (88.01 is refused), and then an account name is required.
        Ui.click(withdraw, R.id.btn_confirm);
        assertEquals("请选择提现方式", Ui.toast());
        ((RadioButton) withdraw.findViewById(R.id.tab_alipay)).setChecked(true);
        Ui.type(withdraw, R.id.et_amount, "88.01");
        Ui.click(withdraw, R.id.btn_confirm);
        assertEquals("超过可提现金额", Ui.toast());
        Ui.type(withdraw, R.id.et_amount, "30");
        Ui.click(withdraw, R.id.btn_confirm);
        assertEquals(withdraw.getString(R.string.input_account_name), Ui.toast());
        Ui.type(withdraw, R.id.et_name, "张三");
        Ui.type(withdraw, R.id.et_account, "zs@example.com");
        Ui.click(withdraw, R.id.btn_confirm);
        // A valid withdrawal finishes the screen with RESULT_OK. Feeding that result back makes
        // the commission screen reload 88.00 − 30 = 58.00.
        Ui.waitFor(withdraw::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        shadowOf(brokerage).receiveResult(withdrawIntent, Activity.RESULT_OK, null);
        Ui.waitFor(() -> "58.00".equals(shown.getText().toString()));
        // The commission screen also sets RESULT_OK itself, so whatever opened it is told that the
        // money changed.
        assertEquals(Activity.RESULT_OK, shadowOf(brokerage).getResultCode());

        Ui.click(brokerage, R.id.btn_move);
        Intent moveIntent = shadowOf(brokerage).getNextStartedActivityForResult().intent;
        MoveAmountActivity move = Robolectric.buildActivity(MoveAmountActivity.class, moveIntent).setup().get();
        // 58.5 is above the 58.00 left and is refused. Moving 8 then leaves 50.00 of commission.
        Ui.type(move, R.id.et_amount, "58.5");
        Ui.click(move, R.id.btn_confirm);
        assertEquals("超过可转入余额", Ui.toast());
        Ui.type(move, R.id.et_amount, "8");
        Ui.click(move, R.id.btn_confirm);
        Ui.waitFor(move::isFinishing);
        shadowOf(brokerage).receiveResult(moveIntent, Activity.RESULT_OK, null);
        Ui.waitFor(() -> "50.00".equals(shown.getText().toString()));
        // A balance of 18.00 after 8 is moved in means this account held 10.00 before.
        assertEquals("18.00", JSONTools.getString(Ui.call(Api::getMoney), "balance"));

        Ui.click(brokerage, R.id.tv_detail);
        MyMoneyListActivity log = Robolectric.buildActivity(MyMoneyListActivity.class, shadowOf(brokerage).getNextStartedActivity()).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler_view);
        // The commission log has two entries, the withdrawal and the move, newest first. The move
        // leaves 50.00.
        Ui.waitFor(() -> data(list).size() == 2);
        assertEquals("转入余额", ((DetailObj) data(list).get(0)).title);
        assertEquals("50.00", ((DetailObj) data(list).get(0)).total);
    }

    @Test
    public void rechargeStaysUnpaidUntilThePaymentServiceNotifies() {
        String phone = Ui.loginNewUser();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // With no amount typed, confirming only shows the prompt toast.
        Ui.click(activity, R.id.btn_confirm);
        assertEquals(activity.getString(R.string.input_recharge_amount), Ui.toast());
        Ui.type(activity, R.id.et_input, "50");
        Ui.click(activity, R.id.btn_confirm);
        // The default payment option is WeChat. With no WeChat installed, the attempt ends in that
        // toast.
        Ui.waitFor(() -> "没有安装微信".equals(Ui.toast()));
        ((RadioButton) activity.findViewById(R.id.tabs_pay_1)).setChecked(true);
        Ui.click(activity, R.id.btn_confirm);
        Ui.waitFor(() -> "重复请求".equals(Ui.toast()));
        assertFalse(activity.isFinishing());

        // Neither attempt credits anything: the balance stays 0.00 while two orders wait unpaid,
        // one per confirm that passed validation.
        assertEquals("0.00", JSONTools.getString(Ui.call(Api::getMoney), "balance"));
        List<String> orders = backend.unpaidOrders(phone);
        assertEquals(2, orders.size());
        // Only the payment notification for an order credits its 50.00 to the balance.
        backend.notifyPaid(orders.get(0));
        assertEquals("50.00", JSONTools.getString(Ui.call(Api::getMoney), "balance"));
    }

    @Test
    public void vipByBalanceUntilItsEndTime() {
        Ui.loginNewUser();
        Ui.topUp("20");
        VIPListActivity activity = Robolectric.buildActivity(VIPListActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // The card buttons depend on both the plan list and the stored balance, so the test waits
        // for both before clicking.
        Ui.waitFor(() -> data(cards).size() == 2 && !SP.getString(activity, Constant.SP_MONEY_BALANCE).isEmpty());
        assertEquals("19.90", ((VIPObj) data(cards).get(0)).price);
        assertEquals("59.90", ((VIPObj) data(cards).get(1)).price);
        assertFalse(SP.getString(activity, "SP_VIP_PRICE").isEmpty());
        Ui.settle(50);
        // The settle lets the list bind its rows before the button text is read.
        assertEquals("立即开通", button(cards, 0).getText().toString());

        button(cards, 0).performClick();
        // The card's button opens a dialog holding its own payment list. Row 0 pays from the
        // balance.
        RecyclerView payList = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view);
        Ui.settle(50);
        payList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.waitFor(() -> "开通成功".equals(Ui.toast()));
        Ui.waitFor(() -> ((VIPObj) data(cards).get(0)).isOpen);
        Ui.settle(50);
        assertEquals("立即续费", button(cards, 0).getText().toString());
        assertEquals("立即开通", button(cards, 1).getText().toString());
        // 20.00 − 19.90 leaves 0.10. Only the first card turns to a renewal; the second still
        // offers to open.
        assertEquals("0.10", JSONTools.getString(Ui.call(Api::getMoney), "balance"));
        activity.onBackPressed();
        // Leaving the screen after a purchase reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // a VIP sees every model score, until the VIP ends
        assertEquals("2:1", Ui.modelScore(1));
        backend.advanceClock(8 * DAY);
        try {
            assertEquals("请先购买本场模拟比分或开通会员", Ui.modelScore(1));
        } finally {
            // The clock is wound back in finally, so it is restored even when the assertion above
            // fails.
            backend.advanceClock(-8 * DAY);
        }
    }

    @Test
    public void vipPayListWhenTheBalanceIsRefused() {
        // a session the server no longer knows: the prices come, the balance is refused
        SP.setString(Ui.app(), Constant.SP_USER_ACCESS_TOKEN, "ended");
        VIPListActivity activity = Robolectric.buildActivity(VIPListActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // Both conditions are waited for together, because the two requests complete
        // independently.
        Ui.waitFor(() -> data(cards).size() == 2 && "请先登录".equals(Ui.toast()));
        Ui.settle(50);
        button(cards, 0).performClick();
        RecyclerView payList = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view);
        Ui.settle(50);
        // with no balance known, the balance and commission rows do nothing
        payList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With no balance loaded, rows 0 and 1 ignore clicks, and the payment dialog stays open.
        payList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void purchasesInTwoTabs() {
        Ui.loginNewUser();
        // 240 covers one paid item plus eleven plans at 19.90 (218.90).
        Ui.topUp("240");
        Ui.call(cb -> Api.getHomePay(1, 1, cb));
        // Eleven purchases make the plan list one entry longer than the first page of 10, leaving
        // one entry for the retry below.
        for (int i = 0; i < 11; i++) Ui.call(cb -> Api.openVIP("1", "1", cb));
        BuyListActivity activity = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        Ui.settle(50);
        List<BuyListFragment> pages = new java.util.ArrayList<>();
        // Both tab pages are picked out of the fragment manager in the order it lists them. Index
        // 0 is taken as purchased scores and index 1 as plans.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BuyListFragment) pages.add((BuyListFragment) fragment);
        }
        RecyclerView scores = pages.get(0).getView().findViewById(R.id.recycler_view);
        RecyclerView vips = pages.get(1).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> data(scores).size() == 1 && data(vips).size() == 10);
        assertEquals("阿森纳 VS 切尔西", ((BuyObj) data(scores).get(0)).title);
        // A plan purchase shows its name as the title and its price with 元 as the content.
        assertEquals("周会员", ((BuyObj) data(vips).get(0)).title);
        assertEquals("19.90元", ((BuyObj) data(vips).get(0)).content);

        ((QMUITabSegment) activity.findViewById(R.id.tabs_buy)).getChildAt(1).performClick();
        // Clicking the second tab segment moves the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_buy)).getCurrentItem());
        Ui.retryFailedPage(vips);
        Ui.waitFor(() -> data(vips).size() == 11);
        scores.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelScoreActivity.class.getName(), intent.getComponent().getClassName());
        // Opening a purchased item passes its HomeObj as the "item" extra, with id 1, the item
        // paid for above.
        assertEquals(1, ((HomeObj) intent.getSerializableExtra("item")).id);
    }

    @Test
    public void inviteShowsTheArticleAndShares() {
        Ui.loginNewUser();
        // an app icon that is no bitmap, as an adaptive one is, is drawn into the shared icon
        shadowOf(Ui.app().getPackageManager()).getInternalMutablePackageInfo(Ui.app().getPackageName())
                .applicationInfo.icon = android.R.drawable.btn_default;
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The invite article arrives asynchronously, so the test waits for it. The share text is
        // also stored in preferences.
        Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("邀请好友注册"));
        assertFalse(SP.getString(activity, "SP_SHARE_CONTENT").isEmpty());

        Ui.click(activity, R.id.btn_share);
        Ui.clickInDialog("微信");
        // The WeChat choice fails straight away with its toast. The QQ zone choice needs a settle
        // before its toast appears. By then the app icon has been written to icon.png under
        // IMAGE_PATH.
        assertEquals("没有安装微信", Ui.toast());
        Ui.click(activity, R.id.btn_share);
        Ui.clickInDialog("QQ空间");
        Ui.settle(50);
        assertEquals("没有安装QQ", Ui.toast());
        assertTrue(new File(Constant.IMAGE_PATH + "icon.png").exists());
    }

    @Test
    public void settings() throws Exception {
        Ui.loginNewUser();
        File cached = new File(Ui.app().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes in the cache make the size label read 2048 / 1024 = 2.00KB.
            out.write(new byte[2048]);
        }
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView tel = activity.findViewById(R.id.tv_tel);
        // The service number is loaded from the server and also stored under SP_CUSTOMER_TEL.
        Ui.waitFor(() -> "400-800-1234".equals(tel.getText().toString()));
        assertEquals("400-800-1234", SP.getString(activity, Constant.SP_CUSTOMER_TEL));
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tv_update)).getText().toString());
        assertEquals("2.00KB", ((TextView) activity.findViewById(R.id.tv_cache)).getText().toString());

        Ui.click(activity, R.id.ll_tel);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the number with its hyphens removed: 400-800-1234 becomes
        // tel:4008001234.
        assertEquals("tel:4008001234", dial.getDataString());

        Ui.click(activity, R.id.ll_cache);
        // Confirming the dialog deletes the cache file and blanks the size label rather than
        // showing zero.
        Ui.clickInDialog("确定");
        assertFalse(cached.exists());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_cache)).getText().toString());

        Ui.click(activity, R.id.ll_update);
        assertEquals("已是最新版本", Ui.toast());
        Ui.click(activity, R.id.tv_setting);
        assertEquals(AccountSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(activity, R.id.tv_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackCountsAndIsStored() {
        Ui.loginNewUser();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Three spaces count against the 100-character limit, giving 97 left, but blank input is
        // still refused.
        Ui.type(activity, R.id.et_input, "   ");
        assertEquals("97", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        Ui.click(activity, R.id.btn_confirm);
        assertEquals(activity.getString(R.string.input_feedback), Ui.toast());
        Ui.type(activity, R.id.et_input, "希望增加更多联赛");
        Ui.click(activity, R.id.btn_confirm);
        // A valid feedback finishes the screen, shows the thanks toast and is stored by the
        // backend.
        Ui.waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈", Ui.toast());
        assertTrue(backend.feedback().contains("希望增加更多联赛"));
    }

    /**
     * Returns the open/renew button on the VIP card at position. The row's view holder must
     * already be bound, which is why the tests settle first.
     */
    private static Button button(RecyclerView cards, int position) {
        return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_open);
    }

    /**
     * Reads the items held by the list's BaseQuickAdapter. This is the data the tests count, not
     * the rows currently laid out.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }
}
