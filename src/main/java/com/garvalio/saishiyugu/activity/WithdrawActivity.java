/*
 * Submits a request to withdraw part of an available amount passed in the "amount" intent extra. A
 * radio group sets the channel code: 0 for WeChat, 1 for Alipay, 2 for bank. On confirm, withdraw
 * checks in turn the channel, the available amount, the entered amount against the total, the
 * account name and the account number, and stops with a toast at the first failure. A successful
 * request returns RESULT_OK and finishes the screen.
 */
package com.garvalio.saishiyugu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.math.BigDecimal;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.tabs_pay)
    RadioGroup tabs_pay;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    /**
     * Available amount as text from the caller. It may be null if the extra is absent, and
     * withdraw then refuses.
     */
    private String totalAmount;
    /**
     * Stays -1 until a tab is checked, and withdraw rejects any negative value.
     */
    private int type = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.withdraw);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        totalAmount = getIntent().getStringExtra("amount");
        tv_total.setText(String.format(getString(R.string.need_pay_amount), totalAmount));
        // Limits the entered amount to two decimal places.
        EditTextUtil.setDecimal(et_amount, 2);
    }

    @Override
    protected void initEvent() {
        tabs_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_wechat:
                        type = 0;
                        break;
                    case R.id.tab_alipay:
                        type = 1;
                        break;
                    case R.id.tab_bank:
                        type = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm://提现
                // Hides the keyboard before validation toasts or the progress dialog appear.
                QMUIKeyboardHelper.hideKeyboard(et_amount);
                withdraw();
                break;
        }
    }

    private void withdraw() {
        if (type < 0) {
            showToast("请选择提现方式");
            return;
        }
        if (TextUtils.isEmpty(totalAmount)) {
            showToast("可提现金额为0");
            return;
        }
        String amountStr = et_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            showToast(getString(R.string.input_withdraw_amount));
            return;
        }
        // BigDecimal compares the values exactly. With a total of "100.00", an entry of "100"
        // passes, while "100.5" gives compareTo < 0 and is rejected.
        BigDecimal total = new BigDecimal(totalAmount);
        BigDecimal amount = new BigDecimal(amountStr);
        if (total.compareTo(amount) < 0) {
            showToast("超过可提现金额");
            return;
        }
        String nameStr = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            showToast(getString(R.string.input_account_name));
            return;
        }
        String accountStr = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(accountStr)) {
            showToast(getString(R.string.input_account_number));
            return;
        }
        // The channel code is sent as text, for example "2" for bank.
        Api.withdraw(amountStr, "" + type, nameStr, accountStr, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Disabling the button blocks a second submission while the request runs. onAfter
                // enables it again.
                btn_confirm.setEnabled(false);
                btn_confirm.setClickable(false);
                showProgressDialog("");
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
                showToast(message);
                // Lets the caller know to reload its balance.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }
}
