/*
 * Lets the signed-in user change their password with an SMS code sent to the phone stored under
 * Constant.SP_USERNAME. onClick routes btn_code to getVercode and btn_confirm to modifyPwd.
 * getVercode creates a new countdown helper in onBefore, starts it for 60 on success and calls
 * failed() on error. modifyPwd checks the code, old password and new password in that order before
 * sending. A successful change shows the server message and returns to login through
 * MYApplication.
 */
package com.garvalio.saishiyugu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.SMSCodeUtil;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.MYApplication;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @BindView(R.id.et_password_old)
    EditText et_password_old;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Recreated in each getVercode onBefore, so onSuccess and onFail act on the helper built for
     * that same request.
     */
    private SMSCodeUtil mDownTimer;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.password_change);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The stored username doubles as the phone number; it is shown formatted and also sent
        // with the SMS request.
        phone = SP.getString(this, Constant.SP_USERNAME);
        tv_phone.setText(StringUtil.formatPhoneNo(phone));

        // Both password fields get the same input watcher from EditTextUtil.
        EditTextUtil.setPwdWatcher(et_password_old);
        EditTextUtil.setPwdWatcher(et_password);
    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                getVercode();
                break;
            case R.id.btn_confirm:
                // Hides the keyboard before validation so any toast is not covered.
                QMUIKeyboardHelper.hideKeyboard(btn_confirm);
                modifyPwd();
                break;
        }
    }


    /**
     * 获取短信验证码
     */
    private void getVercode() {
        // Requests an SMS code for the stored phone, passing 3 as the request's second argument.
        Api.getSMSCode(phone, 3, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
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

    /**
     * 修改密码
     */
    private void modifyPwd() {
        // All three inputs are trimmed before validation and sending.
        String vercode = et_code.getText().toString().trim();
        String oldPwd = et_password_old.getText().toString().trim();
        String newPwd = et_password.getText().toString().trim();

        // Validation stops at the first failure: code, then old password, then new password, each
        // with its own message.
        if (StringUtil.isVerCode(this, vercode)) {
            if (!StringUtil.isPassword(oldPwd)) {
                showToast(getString(R.string.input_old_password));
            } else if (!StringUtil.isPassword(newPwd)) {
                showToast(getString(R.string.input_new_password));
            } else {
                Api.modifyPwd(vercode, oldPwd, newPwd, new ApiCallBack() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // Both flags are turned off to block a second submit while the request is
                        // in flight; onAfter restores them and closes the progress dialog.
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
                    public void onSuccess(String response, String message) {
                        showToast(message);
                        // After a successful change the app returns to the login screen.
                        MYApplication.backToLogin();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        showToast(message);
                    }
                });
            }

        }

    }

}
