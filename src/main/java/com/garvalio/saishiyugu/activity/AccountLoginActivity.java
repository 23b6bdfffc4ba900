/*
 * Login screen: it prefills the phone field with the last username used, checks the phone and
 * password, and sends them to the login API. The username is saved before the request goes out,
 * and the stored password is blanked. When the response has a non-empty access token, the token is
 * saved and the screen finishes with RESULT_OK, so a caller that started it for a result can tell
 * login succeeded. Otherwise the response or error message is shown.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.json.JSONObject;

/**
 * 登录
 */

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.tv_forget)
    TextView tv_forget;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.login);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any username stored by an earlier login call is shown, so the user only needs to type
        // the password again.
        String sp_username = SP.getString(this, Constant.SP_USERNAME);
        if (StringUtil.notEmpty(sp_username)) {
            EditTextUtil.setText(et_phone, sp_username);
        }

        EditTextUtil.setPwdWatcher(et_password);
    }

    @Override
    protected void initEvent() {
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login://登录
                QMUIKeyboardHelper.hideKeyboard(btn_login);
                checkInput();
                break;
            case R.id.tv_forget://忘记密码
                startActivity(new Intent(this, PasswordForgotActivity.class));
                break;
            case R.id.tv_register://注册
                startActivity(new Intent(this, AccountRegisterActivity.class));
                break;
        }
    }

    /**
     * Trims both fields, then checks them in order. Because the flag is chained with &&, the
     * password check runs only when the phone check passes, and the request is sent only when both
     * pass.
     */
    private void checkInput() {
        String username = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        boolean go = true;
        go = go && StringUtil.isPhoneNo(this, username);
        go = go && StringUtil.isPassword(this, password);
        if (go) {
            login(username, password);
        }
    }

    private void login(final String username, final String password) {
        // Saved before the request, so the phone field is prefilled next time even if this login
        // fails.
        SP.setString(this, Constant.SP_USERNAME, username);
        // The password is not kept on the phone; this clears one that an earlier login stored.
        SP.setString(this, Constant.SP_PASSWORD, "");
        Api.login(this, username, password, new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The button stays disabled from the start of the request until onAfter re-enables
                // it, which blocks duplicate logins while one is in flight.
                btn_login.setClickable(false);
                btn_login.setEnabled(false);
                showProgressDialog("", false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                btn_login.setClickable(true);
                btn_login.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response, String message) {
                JSONObject contentJson = JSONTools.parseJSON(response);
                JSONTools.getString(contentJson, "user");
                String userAccessToken = JSONTools.getString(contentJson, "userAccessToken");
                // Success depends on the token, not on the call succeeding: an empty token leaves
                // the screen open and shows the raw response.
                if (StringUtil.notEmpty(userAccessToken)) {
                    SP.setString(AccountLoginActivity.this, Constant.SP_USER_ACCESS_TOKEN, userAccessToken);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // API error messages are shown as received, and the screen stays open for another
                // try.
                showToast(message);
            }
        });
    }
}
