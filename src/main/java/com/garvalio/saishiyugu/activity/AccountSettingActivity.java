/*
 * Account settings screen that shows the stored username as a formatted phone number, with entries
 * for changing the bound phone or the password.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 账号设置
 */

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.account_setting);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Read in onResume rather than initData so the number refreshes when the user comes back from
     * another screen, such as after changing the bound phone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String phone = SP.getString(AccountSettingActivity.this, Constant.SP_USERNAME);
        tv_phone.setText(StringUtil.formatPhoneNo(phone));
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Routes by view id: the account-bind row opens phone change and the change-password text
     * opens password change. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_bind://手机换绑
                startActivity(new Intent(this, PhoneChangeActivity.class));
                break;
            case R.id.tv_change_password://密码修改
                startActivity(new Intent(this, PasswordChangeActivity.class));
                break;
        }
    }
}
