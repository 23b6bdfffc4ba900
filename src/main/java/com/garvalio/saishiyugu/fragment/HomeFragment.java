/*
 * Shows the home screen: a paged list of match entries under a header that holds a looping image
 * banner and a scrolling notice line, plus the flow for opening an entry. initData builds the list
 * adapter and header, then the banner, then fires the banner, notice and list requests.
 * Pull-to-refresh and both empty-view retries repeat that full reload with page reset to 1. The
 * shared page field drives getHomeList: page 1 replaces the rows and later pages append. Opening
 * an entry goes through look, which leads to login, straight to the score screen, or through a pay
 * dialog, showPayList and getPay before goDetail opens the score screen.
 */
package com.garvalio.saishiyugu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.alipaylib.AlipayUtil;
import com.garvalio.baseframe.adapter.LoopPageChangeListener;
import com.garvalio.baseframe.adapter.LoopViewPagerAdapter;
import com.garvalio.baseframe.adapter.ViewPagerTool;
import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.baseframe.pulltorefresh.MyDividerDecoration;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.TextViewUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.AccountLoginActivity;
import com.garvalio.saishiyugu.activity.BannerDetailActivity;
import com.garvalio.saishiyugu.activity.ModelScoreActivity;
import com.garvalio.saishiyugu.activity.NoticeListActivity;
import com.garvalio.saishiyugu.bean.HomeObj;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.garvalio.saishiyugu.view.VerticalTextView;
import com.garvalio.wxpaylib.WxpayUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 首页
 * PackageName : com.garvalio.saishiyugu.fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refresh_layout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    /**
     * Request code for the login screen started from look, matched in onActivityResult.
     */
    private final int ACTIVITY_LOGIN = 1;
    /**
     * Header views, assigned only when initAdapter inflates the header; they stay null before
     * that, which is why onPause and onResume check tv_notice.
     */
    private ViewPager vp_banner;
    private LinearLayout ll_dots, ll_notice;
    private VerticalTextView tv_notice;

    private BaseQuickAdapter mAdapter;
    private LoopViewPagerAdapter mBannerAdapter;
    private LoopPageChangeListener mBannerListener;
    /**
     * Kept in the same order as images, so a banner page's position also indexes its entry here.
     */
    private List<ItemObj> mBannerList = new ArrayList<>();
    private ViewPagerTool mBannerTool = new ViewPagerTool();
    private String[] images;
    /**
     * Refilled by each getNoticeList call and passed whole to NoticeListActivity by both notice
     * click handlers.
     */
    private ArrayList<ItemObj> mNoticeList = new ArrayList<>();

    /**
     * Page number of the home list that getHomeList requests; 1 means the response replaces the
     * rows, any higher value appends.
     */
    private int page = 1;
    /**
     * Token and user data last acted on; onResume compares the stored values against these to
     * decide whether to reload.
     */
    private String token;
    private String userData;
    private boolean isPaying;
    /**
     * Entry most recently passed to look; the pay dialogs, getPay and goDetail read this field
     * rather than carrying the entry along.
     */
    private HomeObj mClickObj;

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // initAdapter must run before initBanner, because the header it inflates is what assigns
        // vp_banner and ll_dots, which initBanner uses.
        initAdapter();
        initBanner();
        token = SP.getString(mContext, Constant.SP_USER_ACCESS_TOKEN);
        // Loading state stays up until getHomeList's callback hides it or swaps in the empty or
        // error view.
        empty_view.show(true);
        getBannerList();
        getNoticeList();
        getHomeList();
    }

    @Override
    protected void initEvent() {
        ll_notice.setOnClickListener(this);
        // Any notice line opens the same full list; the tapped position is not passed on.
        tv_notice.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, NoticeListActivity.class);
                intent.putExtra("list", mNoticeList);
                startActivity(intent);
            }
        });

        refresh_layout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // Resetting page first makes the list response replace the rows instead of
                // appending to them.
                page = 1;
                getBannerList();
                getNoticeList();
                getHomeList();
            }
        });

        // Each load-more request advances page before fetching. A failed page steps it back, so page
        // names the page last asked for or, after a failure, the last page loaded.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getHomeList();
            }
        }, recycler_view);
    }

    @Override
    public void onClick(View v) {
        // Only the notice row registers this fragment as its click listener, so only that case is
        // handled.
        switch (v.getId()) {
            case R.id.ll_notice:
                Intent intent = new Intent(mContext, NoticeListActivity.class);
                intent.putExtra("list", mNoticeList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page is reset here. If login stored a new token, the onResume that follows sees
        // it differ from the cached one and reloads from page 1.
        if (requestCode == ACTIVITY_LOGIN && resultCode == Activity.RESULT_OK) {
            page = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner loop and the notice scroll are paused while the fragment is not resumed and
        // restarted in onResume.
        mBannerTool.onPause();
        if (tv_notice != null) {
            tv_notice.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerTool.onResume();
        if (tv_notice != null) {
            tv_notice.startAutoScroll();
        }
        final String storedToken = SP.getString(mContext, Constant.SP_USER_ACCESS_TOKEN);
        final String storedData = SP.getString(mContext, Constant.SP_USER_DATA);
        // A change in either the token or the stored user data refetches page 1 and caches both
        // values. userData starts null, so this also runs on the first resume unless the stored user
        // data is null too.
        if (!TextUtils.equals(storedToken, token) || !TextUtils.equals(storedData, userData)) {
            empty_view.show(true);
            page = 1;
            getHomeList();
            token = storedToken;
            userData = storedData;
        }
        // Balances are refetched on every resume while a token is stored, so showPayList reads
        // values from the latest session.
        if (!TextUtils.isEmpty(storedToken)) {
            getMoney();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the banner loop before the view hierarchy it drives is torn down.
        mBannerTool.stopLoop();
        super.onDestroyView();
    }

    /**
     * Builds the list adapter and its header view, and routes both a row click and its button
     * click to look.
     */
    private void initAdapter() {
        // 当前页面
        mAdapter = new BaseQuickAdapter<HomeObj, BaseViewHolder>(R.layout.item_home) {
            @Override
            protected void convert(BaseViewHolder helper, HomeObj item) {
                // player1 fills the away slot and player2 the home slot; either logo falls back to
                // the default team image.
                ImageView iv_away = helper.getView(R.id.iv_away);
                ImageUtil.loadUrl(mContext, item.player1logo, iv_away, R.mipmap.default_home_team);
                helper.setText(R.id.tv_away, item.player1);
                ImageView iv_home = helper.getView(R.id.iv_home);
                ImageUtil.loadUrl(mContext, item.player2logo, iv_home, R.mipmap.default_home_team);
                helper.setText(R.id.tv_home, item.player2);
                helper.setText(R.id.tv_time, item.time);
                // ['0 未开始, 1 进行中, 2 已结束']
                switch (item.status) {
                    case 0:
                        helper.setText(R.id.tv_state, ResUtil.getString(mContext, R.string.home_state_not));
                        break;
                    case 1:
                        helper.setText(R.id.tv_state, ResUtil.getString(mContext, R.string.home_state_now));
                        break;
                    case 2:
                        helper.setText(R.id.tv_state, ResUtil.getString(mContext, R.string.home_state_over));
                        break;
                }
                // Registers btn_look so the child click listener below receives it, giving the
                // button the same effect as tapping the row.
                helper.addOnClickListener(R.id.btn_look);
            }
        };
        // 分隔符
        recycler_view.addItemDecoration(new MyDividerDecoration(QMUIDisplayHelper.dp2px(mContext, 10)));
        recycler_view.setAdapter(mAdapter);

        // 当前页面下的 HeaderView
        View header = View.inflate(mContext, R.layout.header_home, null);
        vp_banner = header.findViewById(R.id.vp_banner);
        ll_dots = header.findViewById(R.id.ll_dots);
        ll_notice = header.findViewById(R.id.ll_notice);
        tv_notice = header.findViewById(R.id.tv_notice);
        tv_notice.setForegroundGravity(Gravity.CENTER_VERTICAL);
        tv_notice.setTextStillTime(3000);
        tv_notice.setAnimTime(300);
        mAdapter.setHeaderView(header);
        // A null item is skipped before look, which reads fields of the entry.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeObj item = (HomeObj) adapter.getItem(position);
                if (item != null) {
                    look(item);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeObj item = (HomeObj) adapter.getItem(position);
                if (item != null) {
                    look(item);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getHomeList();
            }
        }, recycler_view);
    }

    private void initBanner() {
        mBannerAdapter = new LoopViewPagerAdapter(mContext);
        mBannerAdapter.setDefaultImg(R.mipmap.default_banner);
        // The dot count starts at mBannerList.size(), which is 0 here; getBannerList calls
        // initDots with the real count once data arrives.
        mBannerListener = new LoopPageChangeListener(mContext, ll_dots, mBannerList.size(), R.drawable.dot_normal, R.drawable.dot_selected);
        vp_banner.setAdapter(mBannerAdapter);
        vp_banner.addOnPageChangeListener(mBannerListener);
        // Starts the automatic paging that onPause and onResume pause and resume and onDestroyView
        // stops.
        mBannerTool.startLoop(vp_banner, 3000);
        mBannerAdapter.setOnItemClickListener(new LoopViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LoopViewPagerAdapter adapter, View view, int position) {
                // Works because getBannerList fills mBannerList and the adapter's images array in
                // the same order.
                ItemObj item = mBannerList.get(position);
                if (item != null) {
                    Intent intent = new Intent(mContext, BannerDetailActivity.class);
                    intent.putExtra("base_title", getString(R.string.banner_title));
                    intent.putExtra("id", item.name);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Chooses by isCan: a negative value starts login for a result, 1 opens the score screen, and
     * any other value, such as 0 or 2, shows the pay prompt.
     */
    private void look(HomeObj item) {
        mClickObj = item;
        if (item.isCan < 0) {
            // 未登录先登录
            Intent intent = new Intent(mContext, AccountLoginActivity.class);
            startActivityForResult(intent, ACTIVITY_LOGIN);
        } else if (item.isCan == 1) {
            // 可直接进入
            Intent intent = new Intent(mContext, ModelScoreActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        } else {
            // 先付款
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            View view = View.inflate(mContext, R.layout.dialog_home_pay, null);
            TextView tv_text = view.findViewById(R.id.tv_text);
            TextView tv_tips = view.findViewById(R.id.tv_tips);
            // Entries pair by index with titlesColor, so the second line, with the price filled
            // in, is drawn in txt_red.
            String[] titles = new String[]{
                    getString(R.string.need_pay),
                    String.format(getString(R.string.need_pay_amount), item.price)
            };
            int[] titlesColor = new int[]{
                    0,
                    ContextCompat.getColor(mContext, R.color.txt_red)
            };
            TextViewUtil.setTextColorSize(tv_text, titles, titlesColor, null);
            String[] tips = new String[]{
                    getString(R.string.need_pay_content_0),
                    getString(R.string.need_pay_content_1),
                    getString(R.string.need_pay_content_2)
            };
            // Only the middle tip line is drawn in txt_red; the other two use the 0 entry.
            int[] tipsColor = new int[]{
                    0,
                    ContextCompat.getColor(mContext, R.color.txt_red),
                    0
            };
            TextViewUtil.setTextColorSize(tv_tips, tips, tipsColor, null);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_goto = view.findViewById(R.id.tv_goto);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // mClickObj was set at the top of look to this same entry, so the payment list
                    // is built for it.
                    showPayList(mClickObj);
                }
            });
            dialog.setView(view);
            dialog.show();
        }
    }

    /*** 接口请求数据 ***/
    private void getBannerList() {
        Api.getBannerList(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                JSONArray data = JSONTools.parseArray(response);
                // The array is sized to this response and mBannerList is cleared, so each refresh
                // replaces the banner set and keeps the two aligned index by index.
                images = new String[data.length()];
                mBannerList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = JSONTools.getJSONObject(data, i);
                    String id = JSONTools.getString(obj, "id");
                    String img = JSONTools.getString(obj, "img");
                    mBannerList.add(new ItemObj(id, img));
                    images[i] = img;
                }
                mBannerAdapter.setData(images);
                // Rebuilds the dot indicator to the new count, replacing the zero it was created
                // with.
                mBannerListener.initDots(data.length());
            }
        });
    }

    private void getNoticeList() {
        // Only the first page of notices is requested.
        Api.getNoticeList(1, new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                JSONArray data = JSONTools.parseArray(response);
                // Titles are collected in the same order as mNoticeList, so the scroller and the
                // full list show the notices in one order.
                mNoticeList.clear();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = JSONTools.getJSONObject(data, i);
                    int id = JSONTools.getInt(obj, "id");
                    String addTime = JSONTools.getString(obj, "addTime");
                    String title = JSONTools.getString(obj, "title");
                    mNoticeList.add(new ItemObj(id, title, addTime));
                    list.add(title);
                }
                tv_notice.setTextList(list);
            }
        });
    }

    private void getHomeList() {
        // page is read when the request is made, and the callbacks below read it again when the
        // response arrives.
        Api.getHomeList(page, new ApiCallBack() {
            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh animation once the request is done.
                refresh_layout.finishRefresh();
            }

            @Override
            public void onSuccess(String response, String message) {
                // Re-enabled here because the empty-data and network-error paths turn
                // pull-to-refresh off.
                refresh_layout.setEnabled(true);
                empty_view.hide();
                JSONArray data = JSONTools.parseArray(response);
                // Page 1 clears the old rows first, so a refresh does not append to the earlier
                // list.
                if (page == 1) {
                    mAdapter.replaceData(new ArrayList<>());
                }
                for (int i = 0; i < data.length(); i++) {
                    // Each array element is read as a string and handed to HomeObj to parse.
                    String item = JSONTools.getString(data, i);
                    mAdapter.addData(new HomeObj(item));
                }
                // For example, if page 3 returns 5 rows, loading more stays on and
                // loadMoreComplete lets the next scroll ask for page 4; if it returns none,
                // loadMoreEnd shows the end footer and loading more is turned off.
                mAdapter.setEnableLoadMore(data.length() > 0);
                if (data.length() > 0) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // Checked after appending, so an empty later page keeps the rows already shown;
                // the empty view appears only when the adapter holds no rows at all.
                if (mAdapter.getData().size() < 1) {
                    refresh_layout.setEnabled(false);
                    empty_view.showEmptyData(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            empty_view.show(true);
                            page = 1;
                            getBannerList();
                            getNoticeList();
                            getHomeList();
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                // A failed later page keeps the rows already shown and steps page back, so the
                // footer's retry asks for it again. Only a failed first page swaps in the
                // network-error view.
                mAdapter.loadMoreFail();
                if (page > 1) {
                    page--;
                } else {
                    refresh_layout.setEnabled(false);
                    empty_view.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            empty_view.show(true);
                            page = 1;
                            getBannerList();
                            getNoticeList();
                            getHomeList();
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves balance and commission as strings for showPayList to read; commission is stored under
     * the brokerage key.
     */
    private void getMoney() {
        Api.getMoney(new ApiCallBack() {

            @Override
            public void onSuccess(String response, String message) {
                String balance = JSONTools.getString(response, "balance");
                String commission = JSONTools.getString(response, "commission");
                SP.setString(mContext, Constant.SP_MONEY_BALANCE, balance);
                SP.setString(mContext, Constant.SP_MONEY_BROKERAGE, commission);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Builds a four-row payment list whose position maps to payType as position plus one: 0
     * balance gives 1, 1 commission gives 2, 2 WeChat gives 3 and 3 Alipay gives 4, so the order
     * of the addData calls must match the switch below.
     */
    private void showPayList(HomeObj item) {
        // Both values come from the last getMoney call; one it has not yet stored is empty, and
        // disables its row.
        final String balance = SP.getString(mContext, Constant.SP_MONEY_BALANCE);
        final String brokerage = SP.getString(mContext, Constant.SP_MONEY_BROKERAGE);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.dialog_pay_list, null);
        TextView tv_amount = view.findViewById(R.id.tv_amount);
        tv_amount.setText(item.price);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        BaseQuickAdapter<ItemObj, BaseViewHolder> mPayListAdapter = new BaseQuickAdapter<ItemObj, BaseViewHolder>(R.layout.item_pay_list) {
            @Override
            protected void convert(BaseViewHolder helper, ItemObj item) {
                helper.setText(R.id.tv_text, item.name);
                helper.setText(R.id.tv_money, item.value);
                // In these rows id holds a drawable resource, not a server id.
                helper.setImageResource(R.id.iv_image, item.id);
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mPayListAdapter);
        mPayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemObj itemObj = (ItemObj) adapter.getItem(position);
                // Here isSelected marks a disabled row; tapping one leaves the dialog open and
                // starts no payment.
                if (!itemObj.isSelected) {
                    dialog.dismiss();
                    switch (position) {
                        case 0:
                            getPay(mClickObj, 1);
                            break;
                        case 1:
                            getPay(mClickObj, 2);
                            break;
                        case 2:
                            getPay(mClickObj, 3);
                            break;
                        case 3:
                            getPay(mClickObj, 4);
                            break;
                    }
                }
            }
        });
        ItemObj balanceItem = new ItemObj(R.drawable.s_yue_icon, "余额", String.format(getString(R.string.need_pay_amount), balance));
        // For example, "12.50" makes 0.compareTo(12.50) return -1, so the row stays enabled; "0"
        // gives 0 and "-3" gives 1, and both disable it. An empty value is caught first, so
        // BigDecimal never parses it.
        if (TextUtils.isEmpty(balance) || new BigDecimal("0").compareTo(new BigDecimal(balance)) != -1) {
            balanceItem.isSelected = true;
        }
        mPayListAdapter.addData(balanceItem);
        ItemObj brokerageItem = new ItemObj(R.drawable.s_yongjin_icon, "佣金", String.format(getString(R.string.need_pay_amount), brokerage));
        if (TextUtils.isEmpty(brokerage) || new BigDecimal("0").compareTo(new BigDecimal(brokerage)) != -1) {
            brokerageItem.isSelected = true;
        }
        mPayListAdapter.addData(brokerageItem);
        // The WeChat and Alipay rows show no amount and are never disabled.
        mPayListAdapter.addData(new ItemObj(R.drawable.wechat, "微信", ""));
        mPayListAdapter.addData(new ItemObj(R.drawable.zhifubao, "支付宝", ""));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Asks the server to pay for the entry with the chosen method; a progress dialog is shown when
     * the request starts and dismissed when it ends.
     */
    private void getPay(HomeObj item, final int payType) {
        Api.getHomePay(item.id, payType, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                showProgressDialog("支付中...");
                isPaying = true;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response, String message) {
                // params is read for every type but only the WeChat and Alipay branches use it.
                String params = JSONTools.getString(response, "params");
                switch (payType) {
                    // For balance and commission the server completes the charge itself, so
                    // success goes straight to goDetail.
                    case 1:
                        // 余额支付
                        showToast(message);
                        goDetail();
                        break;
                    case 2:
                        // 佣金支付
                        showToast(message);
                        goDetail();
                        break;
                    case 3:
                        // 微信支付
                        JSONObject data = JSONTools.parseJSON(params);
                        String appid = JSONTools.getString(data, "appid");
                        String partnerid = JSONTools.getString(data, "partnerid");
                        String prepay_id = JSONTools.getString(data, "prepayid");
                        String nonce_str = JSONTools.getString(data, "noncestr");
                        String timeStamp = JSONTools.getString(data, "timestamp");
                        String packageValue = JSONTools.getString(data, "package");
                        String sign = JSONTools.getString(data, "sign");
                        WxpayUtil.init().startPay(mContext, appid, partnerid, prepay_id, nonce_str, timeStamp, packageValue, sign, new WxpayUtil.OnResultListener() {
                            @Override
                            public void onSuccess(String message) {
                                showToast(message);
                                goDetail();
                            }

                            @Override
                            public void onFail(String message) {
                                showToast(message);
                            }
                        });
                        break;
                    case 4:
                        // 阿里支付
                        AlipayUtil.getInstance().startPay(getActivity(), params, new AlipayUtil.OnResultListener() {
                            @Override
                            public void onSuccess(String message) {
                                showToast(message);
                                goDetail();
                            }

                            @Override
                            public void onFail(String message) {
                                showToast(message);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                // A failed request clears isPaying here; on the success path goDetail clears it.
                isPaying = false;
            }
        });
    }

    /**
     * Reloads page 1 and the balances so the paid entry and the reduced amounts show on return,
     * then opens the score screen for mClickObj.
     */
    private void goDetail() {
        empty_view.show(true);
        page = 1;
        getHomeList();
        getMoney();
        isPaying = false;
        Intent intent = new Intent(mContext, ModelScoreActivity.class);
        intent.putExtra("item", mClickObj);
        startActivity(intent);
    }
}
