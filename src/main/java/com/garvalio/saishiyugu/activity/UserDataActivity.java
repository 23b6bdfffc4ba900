/*
 * Shows the signed-in user's avatar, formatted phone number and membership level from the account
 * JSON stored in preferences, and lets the user replace the avatar. A click on the header row
 * starts CropUtil's pick-and-crop flow, and onActivityResult hands results back to CropUtil, which
 * delivers the chosen path to upload. A successful upload sets a flag that makes onBackPressed
 * return RESULT_OK to the caller.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.baseframe.utils.CropUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.AccountObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserDataActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_level)
    TextView tv_level;

    /**
     * Set only after a successful avatar upload; read in onBackPressed to tell the caller the data
     * changed.
     */
    private boolean isReturnRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.user_data);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String userData = SP.getString(this, Constant.SP_USER_DATA);
        updatePage(userData);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selected path reaches upload through this listener once CropUtil finishes.
            case R.id.ll_head:
                CropUtil.getInstance().showCrop(this, new CropUtil.OnPicSelectListener() {
                    @Override
                    public void onPicSelect(String path) {
                        upload(path);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so CropUtil can finish the pick or crop it started and call the listener
        // registered in onClick.
        CropUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK must be set before super.onBackPressed finishes the activity, otherwise the
        // caller does not receive it.
        if (isReturnRefresh)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void updatePage(String userJson) {
        AccountObj item = new AccountObj(userJson);
        ImageUtil.loadUrl(this, item.img, iv_image, R.mipmap.ziliaotouxiang);
        tv_phone.setText(StringUtil.formatPhoneNo(item.phone));
        // isVip "1" shows week for level "1" and month for level "2"; any other level leaves
        // tv_level as the layout set it. Any isVip other than "1" shows the normal level.
        switch (item.isVip) {
            case "1":
                switch (item.level) {
                    case "1":
                        tv_level.setText(R.string.vip_week);
                        break;
                    case "2":
                        tv_level.setText(R.string.vip_month);
                        break;
                }
                break;
            default:
                tv_level.setText(R.string.vip_normal);
                break;
        }
    }

    private void upload(String path) {
        // An empty path stops here with a toast and sends no request.
        if (StringUtil.isEmpty(path))
            showToast("图片地址为空，请重新选择");
        else {
            Api.editHeadPic(path, new ApiCallBack() {

                @Override
                public void onBefore() {
                    super.onBefore();
                    showProgressDialog("上传中...");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String response, String message) {
                    // Shows the server-returned image path right away; the stored account JSON is
                    // not updated here.
                    String img = JSONTools.getString(response, "path");
                    ImageUtil.loadUrl(UserDataActivity.this, img, iv_image, R.mipmap.ziliaotouxiang);
                    showToast(message);
                    isReturnRefresh = true;
                }

                @Override
                public void onFail(int errorCode, String message) {
                    showToast(message);
                }
            });
        }
    }

}
