/*
 * Tops up the account balance: the user types an amount, picks a payment method in a radio group,
 * and Api.recharge returns payment parameters for that method. payType, kept up to date by the
 * radio listener, decides both the value sent to the server and the branch that reads the
 * response. The WeChat branch unpacks a JSON object of fields into WxpayUtil, while the Alipay
 * branch hands the params string straight to AlipayUtil. The screen sets RESULT_OK and finishes
 * only when the payment SDK reports success.
 */
package com.garvalio.saishiyugu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.garvalio.alipaylib.AlipayUtil;
import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.wxpaylib.WxpayUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.tabs_pay)
    RadioGroup tabs_pay;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    // 1: WeChat Pay, 2: Alipay
    private int payType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.recharge);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Limits the amount field to 2 decimal places through EditTextUtil, e.g. 12.50; before
        // sending, recharge only checks that the field is not empty.
        EditTextUtil.setDecimal(et_input, 2);
    }

    @Override
    protected void initEvent() {
        // payType starts as 1 and changes only when the checked tab changes; a checked id matching
        // neither case leaves it as it was.
        tabs_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.tabs_pay_0:
                        payType = 1;
                        break;
                    case R.id.tabs_pay_1:
                        payType = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                recharge();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void recharge() {
        String money = et_input.getText().toString().trim();
        // Only emptiness is checked, so an amount such as 0 still reaches Api.recharge.
        if (TextUtils.isEmpty(money)) {
            showToast(getString(R.string.input_recharge_amount));
        } else {
            // payType is sent as a string, "1" or "2".
            Api.recharge(money, payType + "", new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    btn_confirm.setEnabled(false);
                    btn_confirm.setClickable(false);
                    showProgressDialog("支付中...");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    btn_confirm.setEnabled(true);
                    btn_confirm.setClickable(true);
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String response, String message) {
                    // params holds WeChat fields as JSON text for payType 1 and is passed as a raw
                    // string for payType 2.
                    String params = JSONTools.getString(response, "params");
                    // payType is read again when the response arrives, not taken from the moment
                    // the request was sent.
                    switch (payType) {
                        case 1: {
                            JSONObject data = JSONTools.parseJSON(params);
                            String appid = JSONTools.getString(data, "appid");
                            String partnerid = JSONTools.getString(data, "partnerid");
                            String prepay_id = JSONTools.getString(data, "prepayid");
                            String nonce_str = JSONTools.getString(data, "noncestr");
                            String timeStamp = JSONTools.getString(data, "timestamp");
                            String packageValue = JSONTools.getString(data, "package");
                            String sign = JSONTools.getString(data, "sign");
                            // Each field read from params maps directly onto a WxpayUtil.startPay
                            // argument; the keys are lowercase, such as prepayid and noncestr.
                            WxpayUtil.init().startPay(RechargeActivity.this, appid, partnerid, prepay_id, nonce_str,
                                    timeStamp, packageValue, sign, new WxpayUtil.OnResultListener() {
                                        @Override
                                        public void onSuccess(String message) {
                                            showToast(message);
                                            // RESULT_OK tells a caller that started this screen
                                            // for a result that the top-up succeeded; on failure
                                            // nothing is set and the screen stays open.
                                            setResult(RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            showToast(message);
                                        }
                                    });
                            break;
                        }
                        case 2:
                            // The Alipay SDK receives the params string unchanged, with no parsing
                            // in this class.
                            AlipayUtil.getInstance().startPay(getActivity(), params, new AlipayUtil.OnResultListener() {
                                @Override
                                public void onSuccess(String message) {
                                    showToast(message);
                                    setResult(RESULT_OK);
                                    finish();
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
    }
}
