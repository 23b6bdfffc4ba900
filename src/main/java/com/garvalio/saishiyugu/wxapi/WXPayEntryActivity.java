package com.garvalio.saishiyugu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvalio.wxpaylib.WxpayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付结束后打开此页，结果交给 WxpayUtil，由它通知发起支付的页面；
 * 同时以广播 PayUtil.BROADCAST_WECHAT_PAY_RESULT 通知 PayUtil。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, WxpayUtil.getInstance().getAppId());
        if (!mIWXAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxpayUtil.getInstance().onResp(resp);
        sendBroadcast(new Intent(PayUtil.BROADCAST_WECHAT_PAY_RESULT)
                .putExtra("code", String.valueOf(resp.errCode)).putExtra("msg", resp.errStr));
        finish();
    }
}
