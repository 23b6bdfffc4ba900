/*
 * Moves part of an available amount, which arrives as the "amount" string extra. A confirm click
 * hides the keyboard and runs moveMoney. moveMoney checks the typed value against that amount,
 * then posts it with Api.moveMoney. On success the screen returns RESULT_OK to its caller and
 * closes.
 */
package com.garvalio.saishiyugu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.math.BigDecimal;

public class MoveAmountActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    /**
     * Raw text of the "amount" extra, null if absent; it is shown in tv_total and is the upper
     * bound for the input.
     */
    private String totalAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_amount;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.move_amount);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        totalAmount = getIntent().getStringExtra("amount");
        tv_total.setText(String.format(getString(R.string.need_pay_amount), totalAmount));
        // Input is limited to two decimal places, matching amounts like "10.25".
        EditTextUtil.setDecimal(et_amount, 2);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                QMUIKeyboardHelper.hideKeyboard(et_amount);
                moveMoney();
                break;
        }
    }

    private void moveMoney() {
        String amountStr = et_amount.getText().toString().trim();
        // Checks run in order: empty input, then an empty total, then the numeric comparison.
        if (TextUtils.isEmpty(amountStr)) {
            showToast(getString(R.string.input_move_amount));
        } else if (TextUtils.isEmpty(totalAmount)) {
            showToast("可转余额为0");
        } else {
            // Both strings must parse as decimal numbers, since the BigDecimal constructor throws
            // otherwise. compareTo ignores scale, so total "10.00" with amount "10" counts as
            // equal and passes, while "10.01" is rejected.
            BigDecimal total = new BigDecimal(totalAmount);
            BigDecimal amount = new BigDecimal(amountStr);
            if (total.compareTo(amount) < 0) {
                showToast("超过可转入余额");
            } else {
                // The trimmed text is sent as typed, not the parsed BigDecimal.
                Api.moveMoney(amountStr, new ApiCallBack() {
                    @Override
                    public void onBefore() {
                        // Disabling the button while the request is in flight blocks duplicate
                        // submits; onAfter re-enables it and closes the dialog.
                        super.onBefore();
                        btn_confirm.setClickable(false);
                        btn_confirm.setEnabled(false);
                        showProgressDialog("");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        btn_confirm.setClickable(true);
                        btn_confirm.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String data, String msg) {
                        showToast(msg);
                        // RESULT_OK lets MyBrokerageActivity, which starts this screen for a
                        // result, refetch its amounts.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int error_code, String msg) {
                        showToast(msg);
                    }
                });
            }
        }
    }

}
