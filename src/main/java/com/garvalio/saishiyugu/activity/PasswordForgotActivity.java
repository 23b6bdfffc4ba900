/*
 * Lets a user reset a forgotten password by phone number. One button asks the server to send an
 * SMS code to the typed number, and the other sends the number, the code and a new password
 * together through Api.findPwd. Both requests use ApiCallBack hooks: onBefore prepares the UI,
 * onSuccess or onFail show the server message as a toast, and onAfter in the submit callback
 * restores the button and dialog. The activity closes itself only after a successful reset.
 */
package com.garvalio.saishiyugu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.SMSCodeUtil;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class PasswordForgotActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Created anew in each code request's onBefore and bound to btn_code; onSuccess and onFail
     * then use that same instance, so they depend on onBefore having run first.
     */
    private SMSCodeUtil mDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_forgot;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.password_forgot);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Attaches the shared password watcher from EditTextUtil to the new-password field; what
        // it filters is defined there.
        EditTextUtil.setPwdWatcher(et_password);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                getSMSCode();
                break;
            case R.id.btn_confirm:
                // The keyboard is closed before validation and the request, so the field focus is
                // dropped while the progress dialog shows.
                QMUIKeyboardHelper.hideKeyboard(btn_confirm);
                findPwd();
                break;
        }
    }

    private void getSMSCode() {
        String phone = et_phone.getText().toString().trim();
        // No request is sent unless the trimmed number passes StringUtil.isPhoneNo; an empty
        // field, for example, stops here.
        if (StringUtil.isPhoneNo(this, phone)) {
            // 2 is the code-type argument Api.getSMSCode takes; the phone-change screens pass
            // other values for their own steps.
            Api.getSMSCode(phone, 2, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    mDownTimer = new SMSCodeUtil(btn_code);
                }

                @Override
                public void onSuccess(String response, String message) {
                    showToast(message);
                    // On success the helper on btn_code is started with 60; on failure failed() is
                    // called on that same helper instead.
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

    private void findPwd() {
        final String phone = et_phone.getText().toString().trim();
        String vercode = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The checks are joined with &&, so the first one that fails stops the rest and no request
        // is made.
        if (StringUtil.isPhoneNo(this, phone)
                && StringUtil.isVerCode(this, vercode)
                && StringUtil.isPassword(this, password)) {
            Api.findPwd(phone, vercode, password, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    // Disabling the button while the request runs stops a second tap from sending
                    // a duplicate reset; onAfter turns it back on and dismisses the dialog.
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
                    // The screen closes only here; after onFail it stays open so the user can
                    // correct the input and retry.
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
