/*
 * Begins the phone-change flow: it shows the number stored as the username, sends an SMS code to
 * that number, and submits only the code through Api.changePhone1. initEvent checks for a stored
 * access token first, and when none is found it returns to login and closes, so phone is filled
 * only when a token exists. Once the code is accepted it opens PhoneChange2Activity with isChange
 * set to true and finishes itself.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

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

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.btn_next_step)
    Button btn_next_step;
    private SMSCodeUtil mDownTimer;
    /**
     * Read from SP in initEvent; getVercode sends the code to this value, since this screen has no
     * phone input field.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_change;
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
    }

    @Override
    protected void initEvent() {
        // The token check comes before the username is read; an empty token, e.g. after logout,
        // sends the user back to login.
        String token = SP.getString(this, Constant.SP_USER_ACCESS_TOKEN);
        if (StringUtil.isEmpty(token)) {
            MYApplication.backToLogin();
            finish();
        } else {
            phone = SP.getString(this, Constant.SP_USERNAME);
            tv_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                getVercode();
                break;
            case R.id.btn_next_step:
                QMUIKeyboardHelper.hideKeyboard(btn_next_step);
                nextStep();
                break;
        }
    }

    private void getVercode() {
        // The stored number is sent as it is, with 4 as the code-type argument for this step.
        Api.getSMSCode(phone, 4, new ApiCallBack() {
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

    private void nextStep() {
        String vercode = et_code.getText().toString().trim();
        if (StringUtil.isVerCode(this, vercode)) {
            // Only the code goes to the server here; no phone number is passed by this call.
            Api.changePhone1(vercode, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    btn_next_step.setClickable(false);
                    btn_next_step.setEnabled(false);
                    showProgressDialog("", false);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    btn_next_step.setClickable(true);
                    btn_next_step.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String response, String message) {
                    showToast(message);
                    Intent intent = new Intent(PhoneChangeActivity.this, PhoneChange2Activity.class);
                    // The second step closes itself unless this extra is true, and this success
                    // path is where the shown code sets it.
                    intent.putExtra("isChange", true);
                    startActivity(intent);
                    // Finishing removes this step from the back stack, so pressing back on the
                    // second step does not return to this code entry screen.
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
