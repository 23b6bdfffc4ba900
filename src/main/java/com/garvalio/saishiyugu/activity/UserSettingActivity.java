/*
 * Settings screen showing the customer service number, app version and cache size, with rows that
 * call the number, clear caches, check for updates, open feedback or account settings, and log
 * out. The number is shown from preferences first and then refreshed by getCustomerTel, which
 * writes a changed value back to preferences. Clearing the cache and logging out each wait for a
 * confirmation dialog before acting.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.DataCleanManager;
import com.garvalio.baseframe.utils.FileUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.baseframe.utils.UpdateUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.MYApplication;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_setting)
    TextView tv_setting;
    @BindView(R.id.ll_cache)
    LinearLayout ll_cache;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.ll_tel)
    LinearLayout ll_tel;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_feedback)
    TextView tv_feedback;
    @BindView(R.id.btn_logout)
    Button btn_logout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.setting);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shows the last stored number at once so the row is not empty while the request runs.
        String cache = SP.getString(this, Constant.SP_CUSTOMER_TEL);
        tv_tel.setText(cache);
        getCustomerTel();
        tv_update.setText(StringUtil.getVersion(this));
        // The size shown covers only the internal cache directory, measured once when the screen
        // opens.
        long cacheSize = FileUtil.getDirSize(getCacheDir());
        tv_cache.setText(FileUtil.formatFileSize(cacheSize));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ll_update is matched by id only and has no bound
        // field in this class.
        switch (v.getId()) {
            case R.id.ll_tel:
                // Dials whatever number the row currently shows, whether cached or freshly
                // fetched.
                String tel = tv_tel.getText().toString().trim();
                StringUtil.callPhone(this, tel);
                break;
            case R.id.ll_cache:
                showCacheDialog();
                break;
            case R.id.ll_update:
                // The update check is given the app's primary color for its prompts.
                UpdateUtil.checkUpdateWithTips(this, ResUtil.getColor(this, R.color.colorPrimary));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btn_logout:
                showExitDialog();
                break;
            case R.id.tv_setting:
                startActivity(new Intent(this, AccountSettingActivity.class));
                break;
        }
    }

    /**
     * Only onSuccess is overridden here, so a failed request leaves the cached number on screen
     * without any message from this class.
     */
    private void getCustomerTel() {
        Api.getCustomerTel(new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                String tel = JSONTools.getString(response, "phone");
                String cache = SP.getString(UserSettingActivity.this, Constant.SP_CUSTOMER_TEL);
                // Only a changed number updates the view and preferences; if the server returns
                // the number already stored, nothing is written.
                if (!TextUtils.equals(tel, cache)) {
                    tv_tel.setText(tel);
                    SP.setString(UserSettingActivity.this, Constant.SP_CUSTOMER_TEL, tel);
                }
            }
        });
    }

    /**
     * The cancel action only dismisses; clearing happens only in the confirm action.
     */
    private void showCacheDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("清除缓存所有数据将重新联网获取")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        // Both internal and external caches are cleared, though only the internal
                        // cache size was shown.
                        DataCleanManager.cleanInternalCache(UserSettingActivity.this);
                        DataCleanManager.cleanExternalCache(UserSettingActivity.this);
                        showToast("清除成功");
                        // The size label is blanked rather than measured again.
                        tv_cache.setText("");
                    }
                })
                .show();
    }

    private void showExitDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定退出登录吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("退出", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        //退出登录
                        MYApplication.backToLogin();

                        // The dialog is dismissed only after MYApplication.backToLogin has been
                        // called.
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
