/*
 * Starts WeChat or Alipay payments and reports each outcome to one stored OnPayResultListener as a
 * success flag plus a message. WeChat payments are validated from a JSON string and handed to the
 * WeChat API. Their result comes back later as a broadcast, so registerReceiver must be called
 * before paying and unregisterReceiver afterwards. Alipay payments run payV2 on a new thread and
 * post the result map to a Handler, which turns the status code into a listener call. A listener
 * passed to either start method replaces the stored one, while passing null keeps the previous
 * listener.
 */
package com.garvalio.saishiyugu.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.garvalio.alipaylib.PayResult;
import com.garvalio.baseframe.utils.JSONTools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayUtil {

    public interface OnPayResultListener{
        /** 
         * 支付结果
         * @param success true,成功；false,失败
         * @param message 支付说明
         */
        void onResult(boolean success, String message);
    }
    
    
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mIWXAPI;

    /**
     * Used to create the WeChat API, to register the receiver and, for Alipay, cast to an
     * Activity, so Alipay payments need an Activity context.
     */
    private Context mContext;

    public final static String QQ_APP_ID="YOUR_QQ_APP_ID";

    public final static String WX_APP_ID="YOUR_WX_APP_ID";
    public final static String WX_APP_SECRET="YOUR_WX_APP_SECRET";

    public final static String BROADCAST_WECHAT_PAY_RESULT="broadcast_wechat_pay_result";

    private OnPayResultListener mListener;

    /**
     * Maps the broadcast's code extra to a result: an empty code is an unknown error, "0" is
     * success, "-2" is cancel, and anything else is a failure carrying code and message. For
     * example, code "-1" with msg "x" reports 支付失败(-1,x).
     */
    private BroadcastReceiver mWeChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BROADCAST_WECHAT_PAY_RESULT.equals(action)) {
                String code = intent.getStringExtra("code");
                String msg = intent.getStringExtra("msg");
                Log.i("TAG","-----------"+code);
                Log.i("TAG","-----------"+msg);
                if (TextUtils.isEmpty(code)) {
                    sendFail(String.format("未知错误(%1$s,%2$s)", code, msg));
                    return;
                }
                if ("0".equals(code)) {
                    msg = "支付成功";
                    sendSuccess(msg);
                } else if (code.equalsIgnoreCase("-2")) {
                    sendFail("支付取消");
                } else {
                    sendFail(String.format("支付失败(%1$s,%2$s)", code, msg));
                }
            }else{
                sendFail("支付取消");
            }
        }
    };


    public PayUtil(Context context) {
        mContext = context;
    }

    public void startWeChatPay(String jsonStr){
        startWeChatPay(jsonStr,mListener);
    }

    /**
     * Checks run in a fixed order and stop at the first problem, so the listener hears only one
     * failure. A missing WeChat app is reported before the JSON is even parsed.
     */
    public void startWeChatPay(String jsonStr, OnPayResultListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        
        // The API object is created once per PayUtil and reused, but registration is repeated on
        // every call.
        if(mIWXAPI == null){
            mIWXAPI = WXAPIFactory.createWXAPI(mContext.getApplicationContext(),WX_APP_ID);
        }
        //将该app注册到微信
        mIWXAPI.registerApp(WX_APP_ID);

        if(!mIWXAPI.isWXAppInstalled()){
            sendFail("没有安装微信");
            return;
        }
        
        JSONObject data = JSONTools.parseJSON(jsonStr);

        String appid = JSONTools.getString(data,"appid");
        if(TextUtils.isEmpty(appid)){
            sendFail("微信支付(appid)不可为空");
            return;
        }
        String partnerid = JSONTools.getString(data,"partnerid");
        if(TextUtils.isEmpty(partnerid)){
            sendFail("商户号(partnerid)不可为空");
            return;
        }

        String prepay_id = JSONTools.getString(data,"prepayid");
        if(TextUtils.isEmpty(prepay_id)){
            sendFail("预付款交易号(prepay_id)不可为空");
            return;
        }

        String nonce_str = JSONTools.getString(data,"noncestr");
        if(TextUtils.isEmpty(nonce_str)){
            sendFail("随即字符串(nonce_str)不可为空");
            return;
        }

        String timeStamp = JSONTools.getString(data,"timestamp");
        if(TextUtils.isEmpty(timeStamp)){
            sendFail("时间戳(timeStamp)不可为空");
            return;
        }

        String packageValue = JSONTools.getString(data,"package");
        if(TextUtils.isEmpty(packageValue)){
            sendFail("预留字段(packageValue)不可为空");
            return;
        }

        String sign = JSONTools.getString(data,"sign");
        if(TextUtils.isEmpty(sign)){
            sendFail("签名(sign)不可为空");
            return;
        }

        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId= prepay_id;
        request.nonceStr= nonce_str;
        request.timeStamp= timeStamp;
        request.sign= sign;
        request.packageValue = packageValue;
        // Sending the request only launches WeChat; the outcome arrives through mWeChatReceiver,
        // not as a return value.
        mIWXAPI.sendReq(request);
    }

    public void registerReceiver(){
        mContext.registerReceiver(mWeChatReceiver,new IntentFilter(BROADCAST_WECHAT_PAY_RESULT));
    }

    public void unregisterReceiver(){
        mContext.unregisterReceiver(mWeChatReceiver);
    }


    public void startAliPay(String jsonStr){
        startAliPay(jsonStr,mListener);
    }

    /**
     * Tag that lets the Handler recognise the Alipay result message; other what values are
     * ignored.
     */
    private final int ALIPAY_PAY_FLAG = 505;

    public void startAliPay(final String payInfo, OnPayResultListener listener){
        if (listener != null) {
            mListener = listener;
        }
        if(TextUtils.isEmpty(payInfo)){
            sendFail("支付信息(payInfo)不可为空");
            return;
        }


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment finishes, so it runs on payThread rather than the
                // UI thread. Its result map goes back through handler instead of calling the
                // listener from this thread.
                PayTask alipay = new PayTask((Activity)mContext);
                Map<String,String> result = alipay.payV2(payInfo,true);

                Message msg = new Message();
                msg.what = ALIPAY_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    // 支付宝
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendSuccess("支付成功");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 reports only 用户取消, while any other status becomes
                        // 支付失败(status,result info).
                        sendFail(String.format("用户取消", resultStatus, resultInfo));
                    }else {
                        sendFail(String.format("支付失败(%1$s,%2$s)", resultStatus, resultInfo));
                    }
                    break;
                default:
                    break;
            }
        };
    };


    
    /**
     * Unlike the start methods, this replaces the listener even with null, and after null no
     * result is delivered.
     */
    public void setOnPayResultListener(OnPayResultListener listener){
        mListener = listener;
    }
    
    /**
     * Both senders drop the result silently when no listener is set.
     */
    private void sendSuccess(String msg){
        if(mListener  != null){
            mListener.onResult(true, msg);
        }
    }
    
    private void sendFail(String msg){
        if(mListener  != null){
            mListener.onResult(false, msg);
        }
    }

}
