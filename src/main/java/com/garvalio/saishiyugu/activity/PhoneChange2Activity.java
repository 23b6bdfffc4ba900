/*
 * Takes the new number in the phone-change flow: the user types it, requests an SMS code for it,
 * and confirms through Api.changePhone2. The screen stays open only when started with the boolean
 * extra isChange set to true, which PhoneChangeActivity sets after its own code check succeeds. A
 * successful change empties the stored user data, saves the new number as the username in SP, and
 * closes the screen.
 */
package com.garvalio.saishiyugu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.garvalio.baseframe.utils.SMSCodeUtil;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 更换手机号 - 第二步
 */
public class PhoneChange2Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    private SMSCodeUtil mDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_change2;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.change_phone);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The default is false, so starting this screen without the extra closes it at once,
        // although the top bar set-up above has already run.
        boolean isChange = getIntent().getBooleanExtra("isChange", false);
        if (!isChange) {
            finish();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                getVercode();
                break;
            case R.id.btn_confirm:
                QMUIKeyboardHelper.hideKeyboard(btn_confirm);
                confirm();
                break;
        }
    }

    private void getVercode() {
        String phone = et_phone.getText().toString().trim();
        if (StringUtil.isPhoneNo(this, phone)) {
            // 5 is the code-type argument for this request, while the first step passes 4 for the
            // current number.
            Api.getSMSCode(phone, 5, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    // A new helper per request, tied to btn_code; onSuccess starts it with 60 and
                    // onFail calls failed() on it.
                    mDownTimer = new SMSCodeUtil(btn_code);
                }

                @Override
                public void onSuccess(String response, String message) {
                    showToast(message);
                    mDownTimer.start(60);
                }

                @Override
                public void onFail(int errorCode, String message) {
                    showToast(message);
                    mDownTimer.failed();
                }
            });
        }
    }

    private void confirm() {
        // Declared final because the success callback stores this exact number after the request
        // returns.
        final String phone = et_phone.getText().toString().trim();
        String vercode = et_code.getText().toString().trim();
        // Both checks must pass; with &&, the code is not checked when the number already fails.
        if (StringUtil.isPhoneNo(this, phone) && StringUtil.isVerCode(this, vercode)) {
            Api.changePhone2(phone, vercode, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    btn_confirm.setClickable(false);
                    btn_confirm.setEnabled(false);
                    showProgressDialog("", false);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    btn_confirm.setClickable(true);
                    btn_confirm.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String response, String message) {
                    showToast(message);
                    // The stored user data is set to an empty string before the username becomes
                    // the new number, so anything reading SP_USER_DATA afterwards finds no cached
                    // value.
                    SP.setString(PhoneChange2Activity.this, Constant.SP_USER_DATA, "");
                    SP.setString(PhoneChange2Activity.this, Constant.SP_USERNAME, phone);
                    finish();
                }

                @Override
                public void onFail(int errorCode, String message) {
                    showToast(message);
                }
            });
        }
    }
}
