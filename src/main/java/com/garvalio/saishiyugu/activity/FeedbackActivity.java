/*
 * Collects feedback text and shows how many of 100 characters remain as the user types. Submitting
 * sends the text through Api.feedback and closes the page on success. The confirm button is
 * disabled, and a progress dialog shown, from the request's onBefore to its onAfter.
 */
package com.garvalio.saishiyugu.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.widget.QMUITopBar;

// 意见反馈
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar) QMUITopBar topbar;
    @BindView(R.id.et_input) EditText et_input;
    @BindView(R.id.tv_total) TextView tv_total;
    @BindView(R.id.btn_confirm) Button btn_confirm;

    /**
     * Base for the remaining-count display; tv_total shows len minus the current length, e.g. 30
     * typed characters show 70.
     */
    private int len = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.feedback);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initEvent() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending an empty string turns the int into text, so setText does not treat it
                // as a resource id.
                tv_total.setText(len - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_confirm is handled; other ids fall through to the empty default.
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 提交
                feedback();
                break;
            default:
                break;
        }
    }

    // 提交反馈成功后自动退出本页面
    private void feedback() {
        String content = et_input.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and shows the
        // prompt toast.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.input_feedback));
        } else {
            Api.feedback(content, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    // Disabled until onAfter, so repeated taps cannot send the same feedback
                    // twice.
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
                    // The page closes only on success; the toast still appears after finish.
                    finish();
                }

                @Override
                public void onFail(int code, String message) {
                    // On failure the page stays open with the text kept, so the user can try
                    // again.
                    showToast(message);
                }
            });
        }
    }
}
