/*
 * Drives the account page: an avatar, a formatted phone number and a VIP label drawn from the user
 * JSON cached in SP, plus a five-row menu that opens other screens by row position. The cached
 * JSON is drawn first, then getUserInfo fetches fresh data and redraws and re-caches only when the
 * response text differs. aboutUs stores the "about" article's content in SP, where menu row 4
 * reads it. Results from launched screens trigger another fetch, and opening VIP also redraws from
 * the cache first.
 */
package com.garvalio.saishiyugu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.picasso.ImageUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.activity.BuyListActivity;
import com.garvalio.saishiyugu.activity.MyBalanceActivity;
import com.garvalio.saishiyugu.activity.ShareActivity;
import com.garvalio.saishiyugu.activity.UserDataActivity;
import com.garvalio.saishiyugu.activity.UserSettingActivity;
import com.garvalio.saishiyugu.activity.VIPListActivity;
import com.garvalio.saishiyugu.activity.WebTextActivity;
import com.garvalio.saishiyugu.bean.AccountObj;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_level)
    TextView tv_level;

    @BindView(R.id.radio_vip)
    RadioButton radio_vip;
    @BindView(R.id.radio_money)
    RadioButton radio_money;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private BaseQuickAdapter mAdapter;

    /**
     * Request codes that onActivityResult uses to choose the refresh: menu screens only refetch,
     * while the VIP list also redraws from the cache.
     */
    private final int ACTIVITY_REFRESH = 109;
    private final int ACTIVITY_OPEN_VIP = 108;

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        initMenu();
        // Draws whatever is cached right away, so the page is filled before the network reply
        // arrives; the fetches below then refresh it.
        String userJson = SP.getString(mContext, Constant.SP_USER_DATA);
        updatePage(userJson);

        getUserInfo();
        aboutUs();
    }

    @Override
    public void onResume() {
        super.onResume();
        String cache = SP.getString(mContext, Constant.SP_USER_DATA);
        // Refetches on resume only when nothing is cached. getUserInfo still does nothing without
        // an access token.
        if (StringUtil.isEmpty(cache)) {
            getUserInfo();
        }
    }

    @Override
    protected void initEvent() {
        iv_image.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_level.setOnClickListener(this);
        radio_vip.setOnClickListener(this);
        radio_money.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Positions follow the addData order in initMenu, so reordering or adding menu
                // rows means changing these cases too.
                switch (position) {
                    case 0:
                        intent.setClass(mContext, UserDataActivity.class);
                        break;
                    case 1:
                        intent.setClass(mContext, BuyListActivity.class);
                        break;
                    case 2:
                        intent.setClass(mContext, ShareActivity.class);
                        break;
                    case 3:
                        intent.setClass(mContext, UserSettingActivity.class);
                        break;
                    case 4:
                        // Takes the article text that aboutUs saved in SP; if that request has not
                        // succeeded yet, whatever SP returns for the key is passed on.
                        String aboutUsContent = SP.getString(mContext, Constant.SP_ABOUT_US);
                        intent.setClass(mContext, WebTextActivity.class);
                        intent.putExtra("base_title", getString(R.string.about_us));
                        intent.putExtra("Web_html", aboutUsContent);
                        break;
                }
                // The component stays null only for a position outside 0–4, which skips launching
                // an intent that has no target.
                if (intent.getComponent() != null) {
                    startActivityForResult(intent, ACTIVITY_REFRESH);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_image, tv_phone and tv_level also route here but match no case, so clicking them does
        // nothing.
        switch (v.getId()) {
            case R.id.radio_vip:
                startActivityForResult(new Intent(mContext, VIPListActivity.class), ACTIVITY_OPEN_VIP);
                break;
            case R.id.radio_money:
                startActivity(new Intent(mContext, MyBalanceActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed result leaves the page as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_OPEN_VIP:
                    // Redraws from the current cache at once, then fetches fresh data, which
                    // redraws again only if it differs from the cache.
                    String userJson = SP.getString(mContext, Constant.SP_USER_DATA);
                    updatePage(userJson);
                    getUserInfo();
                    break;
                case ACTIVITY_REFRESH:
                    getUserInfo();
                    break;
            }
        }
    }


    private void initMenu() {
        mAdapter = new BaseQuickAdapter<ItemObj, BaseViewHolder>(R.layout.item_mine) {

            @Override
            protected void convert(BaseViewHolder helper, ItemObj item) {
                helper.setText(R.id.tv_text, item.name);
                // item.id is used as a drawable resource, so every ItemObj added in initMenu
                // carries an R.mipmap id there.
                helper.setImageResource(R.id.iv_image, item.id);
            }
        };
        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        mAdapter.addData(new ItemObj(R.mipmap.ziliao, getString(R.string.user_data)));
        mAdapter.addData(new ItemObj(R.mipmap.buy2x, getString(R.string.my_buy)));
        mAdapter.addData(new ItemObj(R.mipmap.share, getString(R.string.invite_friend)));
        mAdapter.addData(new ItemObj(R.mipmap.set, getString(R.string.setting)));
        mAdapter.addData(new ItemObj(R.mipmap.aboutus, getString(R.string.about_us)));
    }

    private void updatePage(String userJson) {
        AccountObj item = new AccountObj(userJson);

        // Resets to the default avatar before the URL load, so a previously shown image does not
        // stay while the new one loads.
        iv_image.setImageResource(R.mipmap.ziliaotouxiang);
        ImageUtil.loadUrl(mContext, item.img, iv_image, R.mipmap.ziliaotouxiang);

        tv_phone.setText(StringUtil.formatPhoneNo(item.phone));

        Drawable drawableLeft = null;
        // Only isVip "1" shows a label: level "1" gives the weekly text and icon, and "2" the
        // monthly ones. Any other level leaves the text unchanged with no icon, and a non-VIP user
        // gets empty text; drawableLeft left null removes any earlier icon.
        switch (item.isVip) {
            case "1":
                switch (item.level) {
                    case "1":
                        tv_level.setText(R.string.vip_week);
                        drawableLeft = ResUtil.getDrawable(mContext, R.mipmap.zhouhuiyuan);
                        break;
                    case "2":
                        tv_level.setText(R.string.vip_month);
                        drawableLeft = ResUtil.getDrawable(mContext, R.mipmap.yuehuiyuan);
                        break;
                }
                break;
            default:
                tv_level.setText("");
                break;
        }
        tv_level.setCompoundDrawables(drawableLeft, null, null, null);
    }

    private void getUserInfo() {
        String token = SP.getString(mContext, Constant.SP_USER_ACCESS_TOKEN);
        // Without a stored token no request is made, and the page keeps showing the cached data.
        if (!StringUtil.isEmpty(token)) {
            Api.getUserInfo(new ApiCallBack() {
                @Override
                public void onSuccess(String response, String message) {
                    String cache = SP.getString(mContext, Constant.SP_USER_DATA);
                    // Compares the raw response string with the cache, so an identical reply
                    // causes no redraw and no SP write.
                    if (!TextUtils.equals(cache, response)) {
                        updatePage(response);
                        SP.setString(mContext, Constant.SP_USER_DATA, response);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    showToast(message);
                }
            });
        }
    }

    private void aboutUs() {
        Api.getArticle("about", new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                // Only the "content" field is kept; it becomes the Web_html extra for the About Us
                // row.
                String content = JSONTools.getString(response, "content");
                String cache = SP.getString(mContext, Constant.SP_ABOUT_US);
                if (!TextUtils.equals(content, cache)) {
                    SP.setString(mContext, Constant.SP_ABOUT_US, content);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                showToast(message);
            }
        });
    }
}
