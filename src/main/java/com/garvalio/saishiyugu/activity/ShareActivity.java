/*
 * Shows an invite page whose HTML comes from the server and lets the user share a personal invite
 * link to WeChat or QQ. initData builds the link from the stored account id, renders the last
 * cached HTML at once, then getData fetches the current HTML and re-renders and re-caches it only
 * when it changed. The share button opens a four-item grid sheet whose item tags route to
 * shareWeChat or shareToQQ. Both share paths create their SDK client on first use and keep it in a
 * field for later shares.
 */
package com.garvalio.saishiyugu.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.StringUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.AccountObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.share.QQShareThreadManager;
import com.garvalio.saishiyugu.share.ShareUtil;
import com.garvalio.saishiyugu.share.WXShareUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.btn_share)
    Button btn_share;
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Created on the first WeChat share and reused afterwards.
     */
    private IWXAPI wxApi;
    /**
     * Created on the first QQ or Qzone share; the posted share runnable checks it for null again
     * before using it.
     */
    public Tencent mTencent;
    /**
     * Invite link built in initData from the stored account's id; every share option sends this
     * same URL.
     */
    private String shareUrl;

    /**
     * Preference key for the last fetched share-page HTML, so the page can show before the network
     * reply arrives.
     */
    private final String SP_SHARE_CONTENT = "SP_SHARE_CONTENT";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.invite_friend);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String userInfo = SP.getString(this, Constant.SP_USER_DATA);
        AccountObj info = new AccountObj(userInfo);
        shareUrl = "http://app.invite-host.example/index/index/index/id/" + info.id;

        // Rendering the cached copy first keeps the page from staying blank while getData waits on
        // the server.
        String cache = SP.getString(this, SP_SHARE_CONTENT);
        loadWeb(cache);

        getData();
    }

    @Override
    protected void initEvent() {
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Every "<img " gains width=100% so images scale to the view width, and every "<p" gains a
     * break-all word-break style so long unbroken text wraps. The content is dereferenced
     * directly, so it must be non-null.
     */
    private void loadWeb(String content) {
        String s = content.replace("<img ", "<img width=100% ").replace("<p", "<p style=word-break:break-all ");
        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", "");
    }

    private void getData() {
        Api.getArticle("share", new ApiCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                String content = JSONTools.getString(response, "content");
                String cache = SP.getString(ShareActivity.this, SP_SHARE_CONTENT);
                // An unchanged page is neither reloaded nor rewritten; if initData already
                // rendered the same cached HTML, nothing happens here.
                if (!TextUtils.equals(content, cache)) {
                    loadWeb(content);
                    SP.setString(ShareActivity.this, SP_SHARE_CONTENT, content);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Only a toast on failure; the cached HTML that initData rendered stays on screen.
                showToast(message);
            }
        });
    }

    private void showShareDialog() {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        // The third argument of each addItem is the tag read back in the click handler: 0 WeChat
        // chat, 1 WeChat Moments, 2 QQ, 3 Qzone.
        builder.addItem(R.mipmap.wechat, "微信", 0, 0)
                .addItem(R.mipmap.circle, "朋友圈", 1, 0)
                .addItem(R.mipmap.qq, "QQ", 2, 0)
                .addItem(R.mipmap.qqzone, "QQ空间", 3, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                shareWeChat(0, getString(R.string.app_name), getString(R.string.share_content), shareUrl);
                                break;
                            case 1:
                                // The Moments share uses the share text as both title and
                                // description, while the chat share uses the app name as title.
                                shareWeChat(1, getString(R.string.share_content), getString(R.string.share_content), shareUrl);
                                break;
                            case 2:
                                shareToQQ(getString(R.string.app_name), getString(R.string.share_content), shareUrl, false);
                                break;
                            case 3:
                                shareToQQ(getString(R.string.app_name), getString(R.string.share_content), shareUrl, true);
                                break;
                        }
                    }
                })
                .build().show();
    }

    /**
     * Adds targetUrl, title and summary only when non-empty, but always adds a local image path
     * from StringUtil.getIcon. The shareToQQ call runs on QQShareThreadManager's main handler with
     * a null listener, so no result comes back here.
     */
    public void shareToQQ(String title, String content, String url, boolean isOpenQzone) {
        if (mTencent == null)
            mTencent = Tencent.createInstance(ShareUtil.QQ_APP_ID, this);
        final Bundle params = new Bundle();
        if (!TextUtils.isEmpty(url))
            params.putString("targetUrl", url);
        if (!TextUtils.isEmpty(title))
            params.putString("title", title);
        if (!TextUtils.isEmpty(content))
            params.putString("summary", content);
        String icon = StringUtil.getIcon(this, Constant.IMAGE_PATH);
        params.putString("imageLocalUrl", icon);
        // open the Qzone share page directly
        if (isOpenQzone)
            params.putInt("cflag", 1);
        QQShareThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent)
                    mTencent.shareToQQ(ShareActivity.this, params, null);
            }
        });
    }

    /**
     * Maps type to a WeChat scene: 0 chat, 1 Moments, 2 favorites; any other value keeps the chat
     * default. When WeChat is missing it only shows a toast and sends nothing.
     */
    public void shareWeChat(int type, String title, String content, String url) {
        int mTargetScene = SendMessageToWX.Req.WXSceneSession;
        switch (type) {
            case 0:
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        if (wxApi == null)
            wxApi = WXAPIFactory.createWXAPI(this, ShareUtil.WX_APP_ID);
        if (!wxApi.isWXAppInstalled())
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
        else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = title;
            msg.description = content;
            // The launcher icon is converted to bytes to serve as the link thumbnail.
            msg.thumbData = WXShareUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "url_" plus uptime in milliseconds, e.g. "url_5234871", which
            // keeps separate requests apart.
            req.transaction = "url_" + SystemClock.uptimeMillis();
            req.message = msg;
            req.scene = mTargetScene;
            wxApi.sendReq(req);
        }
    }

}
