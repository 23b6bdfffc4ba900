/*
 * Shows two VIP membership tiers with their prices and lets the user buy one through one of four
 * payment channels. initData draws the list from the stored profile and stored price JSON at once,
 * then fetches fresh prices and wallet amounts. getPrice and getUserInfo redraw only when the
 * server response differs from the stored copy, and then store the new copy. A tap on a tier's
 * button opens a payment dialog built from the stored balance and commission, and the chosen row
 * calls openVip. isReturnRefresh records that prices changed or a purchase succeeded, so the back
 * press reports RESULT_OK to the caller.
 */
package com.garvalio.saishiyugu.activity;

import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.alipaylib.AlipayUtil;
import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.baseframe.pulltorefresh.MyDividerDecoration;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.AccountObj;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.bean.VIPObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.wxpaylib.WxpayUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class VIPListActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    /**
     * Holds exactly two VIPObj rows built by initList. The row position alone decides the level
     * sent to the server.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * Account parsed from the stored user JSON. Its isVip and level fields choose which tier shows
     * the renew label, and getUserInfo re-parses it in place.
     */
    private AccountObj mInfo;
    /**
     * Set when the price list changes from the stored copy or a payment succeeds. It is never
     * cleared, so any later back press reports RESULT_OK.
     */
    private boolean isReturnRefresh;
    /**
     * Key for the last price response. Storing it lets the list render before the network answers.
     */
    private final String SP_VIP_PRICE = "SP_VIP_PRICE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_list;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.open_vip);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initAdapter();
        String userJson = SP.getString(this, Constant.SP_USER_DATA);
        // Must be parsed before initList runs, because initList reads mInfo.isVip and mInfo.level.
        mInfo = new AccountObj(userJson);
        ImageUtil.loadUrl(this, mInfo.img, iv_image, R.mipmap.ziliaotouxiang);
        tv_phone.setText(StringUtil.formatPhoneNo(mInfo.phone));
        String cache = SP.getString(this, SP_VIP_PRICE);
        // An empty cache makes initList request prices itself and leave the list empty until they
        // arrive.
        initList(cache);
        // The callback redraws only if the fresh prices differ from the stored ones.
        getPrice();
        // Stores the balance and commission that showPayList later reads back from SP.
        getMoney();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VIPObj item = (VIPObj) adapter.getItem(position);
                // Row 0 is the green tier, sent as level "1", and row 1 is the yellow tier, level
                // "2". These match the levels tested in initList's isOpen checks.
                if (position == 0) {
                    showPayList("1", item.price);
                } else if (position == 1) {
                    showPayList("2", item.price);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Tells the caller to refresh its own view of the membership or prices.
        if (isReturnRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<VIPObj, BaseViewHolder>(R.layout.item_vip_list) {
            @Override
            protected void convert(BaseViewHolder helper, VIPObj item) {
                helper.setText(R.id.tv_amount, item.price);
                helper.setText(R.id.tv_unit, item.unit);
                Button btn_open = helper.getView(R.id.btn_open);
                // A tier the user already holds offers renewal instead of opening.
                btn_open.setText(item.isOpen ? getString(R.string.vip_renew) : getString(R.string.vip_open));
                btn_open.setBackgroundResource(item.btnResId);
                helper.setBackgroundColor(R.id.ll_vip, item.bgColor);
                helper.setImageResource(R.id.iv_image, item.iconResId);
                // Registers only the button, so the item-child listener in initEvent fires for the
                // button and not for taps elsewhere on the row.
                helper.addOnClickListener(R.id.btn_open);
            }
        };
        // 8dp converted to pixels for the spacing between tier cards.
        int space = QMUIDisplayHelper.dp2px(this, 8);
        recycler_view.addItemDecoration(new MyDividerDecoration(space, space, 0));
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Takes the price response text and reads zvip, yvip and desc from it. With empty input it
     * starts a price request and leaves the current rows as they are.
     */
    private void initList(String price) {
        if (TextUtils.isEmpty(price)) {
            getPrice();
            return;
        }
        String zvip = JSONTools.getString(price, "zvip");
        String yvip = JSONTools.getString(price, "yvip");
        String desc = JSONTools.getString(price, "desc");
        tv_desc.setText(desc);
        // Clearing first keeps repeated calls, after a price change or a profile refresh, from
        // appending duplicate rows.
        mAdapter.replaceData(new ArrayList<>());
        VIPObj weekObj = new VIPObj();
        weekObj.bgColor = ContextCompat.getColor(this, R.color.vip_green_bg);
        weekObj.btnResId = R.drawable.btn_bg_vip_green;
        weekObj.iconResId = R.mipmap.greendiamond;
        weekObj.price = zvip;
        weekObj.unit = getString(R.string.vip_unit_green);
        // Open only when isVip is "1" and level matches the tier. For example, isVip "1" with
        // level "2" marks only the yellow row as open.
        weekObj.isOpen = TextUtils.equals("1", mInfo.isVip) && TextUtils.equals("1", mInfo.level);
        mAdapter.addData(weekObj);
        VIPObj monthObj = new VIPObj();
        monthObj.bgColor = ContextCompat.getColor(this, R.color.vip_yellow_bg);
        monthObj.btnResId = R.drawable.btn_bg_vip_yellow;
        monthObj.iconResId = R.mipmap.yellowdiamond;
        monthObj.price = yvip;
        monthObj.unit = getString(R.string.vip_unit_yellow);
        monthObj.isOpen = TextUtils.equals("1", mInfo.isVip) && TextUtils.equals("2", mInfo.level);
        mAdapter.addData(monthObj);
    }

    private void getPrice() {
        Api.vipPrice(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                String cache = SP.getString(VIPListActivity.this, SP_VIP_PRICE);
                // An identical response changes nothing, leaving both the list and isReturnRefresh
                // as they were.
                if (!TextUtils.equals(response, cache)) {
                    isReturnRefresh = true;
                    initList(response);
                    // Written after redrawing, so the next launch starts from this copy.
                    SP.setString(VIPListActivity.this, SP_VIP_PRICE, response);
                }
            }
        });
    }

    /**
     * Called after successful payments. When the profile changed, it rebuilds the rows from the
     * stored price JSON so the renew labels follow the new level.
     */
    private void getUserInfo() {
        //获取会员信息
        Api.getUserInfo(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                String cache = SP.getString(VIPListActivity.this, Constant.SP_USER_DATA);
                if (!TextUtils.equals(cache, response)) {
                    mInfo.parse(response);
                    // Reuses the stored prices instead of making another request.
                    initList(SP.getString(VIPListActivity.this, SP_VIP_PRICE));
                    SP.setString(VIPListActivity.this, Constant.SP_USER_DATA, response);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Rows are added in the order balance, commission, WeChat, Alipay. A row's index plus one
     * becomes the pay type sent to openVip.
     */
    private void showPayList(final String level, String price) {
        // Values written by getMoney, possibly from an earlier session. They are empty if no
        // getMoney call has stored them yet.
        String balance = SP.getString(this, Constant.SP_MONEY_BALANCE);
        String brokerage = SP.getString(this, Constant.SP_MONEY_BROKERAGE);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_pay_list, null);
        TextView tv_amount = view.findViewById(R.id.tv_amount);
        tv_amount.setText(price);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        BaseQuickAdapter<ItemObj, BaseViewHolder> mPayListAdapter = new BaseQuickAdapter<ItemObj, BaseViewHolder>(R.layout.item_pay_list) {
            @Override
            protected void convert(BaseViewHolder helper, ItemObj item) {
                helper.setText(R.id.tv_text, item.name);
                helper.setText(R.id.tv_money, item.value);
                helper.setImageResource(R.id.iv_image, item.id);
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mPayListAdapter);
        mPayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemObj itemObj = (ItemObj) adapter.getItem(position);
                // isSelected marks a disabled wallet row here. A tap on it does nothing and keeps
                // the dialog open.
                if (itemObj.isSelected) {
                    return;
                }
                dialog.dismiss();
                // Maps positions 0 to 3 onto pay types 1 to 4. For example, the Alipay row at
                // position 3 sends 4.
                switch (position) {
                    case 0:
                        openVip(level, 1);
                        break;
                    case 1:
                        openVip(level, 2);
                        break;
                    case 2:
                        openVip(level, 3);
                        break;
                    case 3:
                        openVip(level, 4);
                        break;
                }
            }
        });

        ItemObj balanceItem = new ItemObj(R.drawable.s_yue_icon, "余额",
                String.format(getString(R.string.need_pay_amount), balance));
        // compareTo != -1 means 0 >= balance, so a zero or negative balance disables the row:
        // "0.00" is disabled, "0.01" is usable. An amount getMoney has not stored yet is empty
        // and disables the row too.
        if (TextUtils.isEmpty(balance) || new BigDecimal("0").compareTo(new BigDecimal(balance)) != -1) {
            balanceItem.isSelected = true;
        }
        mPayListAdapter.addData(balanceItem);
        ItemObj brokerageItem = new ItemObj(R.drawable.s_yongjin_icon, "佣金",
                String.format(getString(R.string.need_pay_amount), brokerage));
        if (TextUtils.isEmpty(brokerage) || new BigDecimal("0").compareTo(new BigDecimal(brokerage)) != -1) {
            brokerageItem.isSelected = true;
        }
        mPayListAdapter.addData(brokerageItem);
        // The two external channels are never disabled and show no amount.
        mPayListAdapter.addData(new ItemObj(R.drawable.wechat, "微信", ""));
        mPayListAdapter.addData(new ItemObj(R.drawable.zhifubao, "支付宝", ""));

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Sends the tier level and the pay type as text, with a progress dialog shown from onBefore
     * until onAfter.
     */
    private void openVip(String level, final int payType) {
        Api.openVIP(level, payType + "", new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                showProgressDialog("支付中...");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response, String message) {
                // Read for every pay type but used only by the WeChat and Alipay branches.
                String params = JSONTools.getString(response, "params");
                switch (payType) {
                    case 1://余额支付
                        showToast(message);
                        // A wallet payment completes on the server, so money, prices and profile
                        // are all reloaded at once.
                        isReturnRefresh = true;
                        getMoney();
                        getPrice();
                        getUserInfo();
                        break;
                    case 2://佣金支付
                        showToast(message);
                        isReturnRefresh = true;
                        getMoney();
                        getPrice();
                        getUserInfo();
                        break;
                    case 3://微信支付
                        // For WeChat, params holds a JSON object whose fields are passed one by
                        // one to WxpayUtil.
                        JSONObject data = JSONTools.parseJSON(params);
                        String appid = JSONTools.getString(data, "appid");
                        String partnerid = JSONTools.getString(data, "partnerid");
                        String prepay_id = JSONTools.getString(data, "prepayid");
                        String nonce_str = JSONTools.getString(data, "noncestr");
                        String timeStamp = JSONTools.getString(data, "timestamp");
                        String packageValue = JSONTools.getString(data, "package");
                        String sign = JSONTools.getString(data, "sign");
                        // The result arrives through the listener. Success reloads prices and
                        // profile but not money, since the wallet was not charged.
                        WxpayUtil.init().startPay(VIPListActivity.this, appid, partnerid, prepay_id, nonce_str,
                                timeStamp, packageValue, sign, new WxpayUtil.OnResultListener() {
                                    @Override
                                    public void onSuccess(String message) {
                                        showToast(message);
                                        isReturnRefresh = true;
                                        getPrice();
                                        getUserInfo();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        showToast(message);
                                    }
                                });
                        break;
                    case 4://支付宝支付
                        // For Alipay, the params string is passed unchanged as the order data.
                        AlipayUtil.getInstance().startPay(getActivity(), params, new AlipayUtil.OnResultListener() {
                            @Override
                            public void onSuccess(String message) {
                                showToast(message);
                                isReturnRefresh = true;
                                getPrice();
                                getUserInfo();
                            }

                            @Override
                            public void onFail(String message) {
                                showToast(message);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Stores balance and commission as returned. A failure only shows a toast and keeps the
     * previously stored values.
     */
    private void getMoney() {
        Api.getMoney(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                String balance = JSONTools.getString(response, "balance");
                String commission = JSONTools.getString(response, "commission");
                SP.setString(VIPListActivity.this, Constant.SP_MONEY_BALANCE, balance);
                SP.setString(VIPListActivity.this, Constant.SP_MONEY_BROKERAGE, commission);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }
}
