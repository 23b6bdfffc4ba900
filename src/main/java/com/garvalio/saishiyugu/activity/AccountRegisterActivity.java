/*
 * Registration screen: the user asks for an SMS code for a phone number, then submits phone, code
 * and password. All three are checked locally and sent only when the terms checkbox is ticked.
 * getCode sets up a countdown helper on the code button before the request, then either starts it
 * or marks it failed depending on the result. A successful registration shows the server message
 * and closes the screen, returning to whichever screen opened it. The tv_text link opens the terms
 * page bundled in the app's assets.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.SMSCodeUtil;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 注册
 */

public class AccountRegisterActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.btn_register)
    Button btn_register;

    /**
     * Created fresh for every code request in onBefore; onSuccess and onFail use the instance made
     * for their own request.
     */
    private SMSCodeUtil mDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_register;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.register);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        EditTextUtil.setPwdWatcher(et_password);
    }

    @Override
    protected void initEvent() {
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code://获取验证码
                getCode();
                break;
            case R.id.btn_register://注册
                QMUIKeyboardHelper.hideKeyboard(btn_register);
                register();
                break;
            case R.id.tv_text://注册协议
                Intent intent = new Intent(this, WebTextActivity.class);
                intent.putExtra("base_title", getString(R.string.agree_text));
                // Loads a page packaged in the app's assets, so the terms show without a network
                // call.
                intent.putExtra("Web_url", "file:///android_asset/index.html");
                startActivity(intent);
                break;
        }
    }

    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        // An invalid number sends no request and starts no countdown.
        if (!StringUtil.isPhoneNo(this, phone)) {
            return;
        }
        Api.getSMSCode(phone, 1, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Built in onBefore so the timer exists before either result callback uses it.
                mDownTimer = new SMSCodeUtil(btn_code);
            }

            @Override
            public void onSuccess(String response, String message) {
                showToast(message);
                // The countdown starts with 60 only after the server accepts the request; a failed
                // request calls failed() instead.
                mDownTimer.start(60);
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
                mDownTimer.failed();
            }
        });
    }

    private void register() {
        String phone = et_phone.getText().toString().trim();
        String vercode = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The || chain stops at the first invalid field, so later checks do not run once one
        // fails.
        if (!StringUtil.isPhoneNo(this, phone) || !StringUtil.isVerCode(this, vercode) || !StringUtil.isPassword(this, password)) {
            return;
        }

        // The terms checkbox is checked after the field checks, so its hint appears only when all
        // fields are valid.
        if (!checkbox.isChecked()) {
            showToast(getString(R.string.agree_hint));
            return;
        }

        Api.register(phone, vercode, password, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Disabled until onAfter so a second registration cannot be sent while one is
                // pending.
                btn_register.setClickable(false);
                btn_register.setEnabled(false);
                showProgressDialog("", false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                btn_register.setClickable(true);
                btn_register.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response, String message) {
                showToast(message);
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }
}
