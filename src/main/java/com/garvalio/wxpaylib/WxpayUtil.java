/*
 * Starts a WeChat app payment through the WeChat Open SDK and reports the outcome to one
 * caller-supplied listener. startPay stores the listener and app id, creates the SDK client on
 * first use, and checks that WeChat is installed and that each order field is non-empty. It then
 * sends a PayReq, and any failed check is reported at once through onFail. The final result comes
 * later through onResp, which maps the SDK error code to a message for the same listener. A single
 * instance is held statically: getInstance creates it lazily and init replaces it.
 */
package com.garvalio.wxpaylib;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxpayUtil {
    /**
     * Created from the app id of the first startPay call on this instance and reused after that.
     */
    private IWXAPI mIWXAPI;
    /**
     * Belongs to the latest startPay call, and onResp reports to it, so a newer call takes over
     * the result of an earlier payment.
     */
    private OnResultListener mListener;
    private static WxpayUtil mInstance;
    /**
     * Stored before validation, so it keeps even an empty id from a rejected call.
     */
    private String wx_app_id;

    public String getAppId() {
        return wx_app_id;
    }

    public interface OnResultListener {
        void onSuccess(String result);

        void onFail(String result);
    }


    /**
     * 微信支付
     *
     * @param context        上下文
     * @param app_id         微信支付（app_id）
     * @param partner_id     商户号（partner_id）
     * @param prepay_id      预付款交易号（prepay_id）
     * @param nonce_str      随即字符串（nonce_str）
     * @param time_stamp     时间戳（time_stamp）
     * @param package_value  预留字段
     * @param sign           签名
     * @param onResultListener 回调
     */
    public void startPay(Context context, String app_id, String partner_id, String prepay_id, String nonce_str, String time_stamp, String package_value, String sign, OnResultListener onResultListener) {
        // Stored first so that the validation failures below also reach this listener.
        mListener = onResultListener;
        wx_app_id = app_id;
        if (TextUtils.isEmpty(app_id)) {
            sendResult(false, "微信支付(app_id)不可为空");
            return;
        }
        // Later calls reuse the existing client even if app_id differs; registerApp below still
        // runs with the current id.
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), app_id);
        }
        mIWXAPI.registerApp(app_id);
        // Checked before the order fields, so a device without WeChat reports that failure even
        // when fields are also missing.
        if (!mIWXAPI.isWXAppInstalled()) {
            sendResult(false, "没有安装微信");
            return;
        }
        if (TextUtils.isEmpty(partner_id)) {
            sendResult(false, "商户号(partner_id)不可为空");
            return;
        }
        if (TextUtils.isEmpty(prepay_id)) {
            sendResult(false, "预付款交易号(prepay_id)不可为空");
            return;
        }
        if (TextUtils.isEmpty(nonce_str)) {
            sendResult(false, "随即字符串(nonce_str)不可为空");
            return;
        }
        if (TextUtils.isEmpty(time_stamp)) {
            sendResult(false, "时间戳(time_stamp)不可为空");
            return;
        }
        if (TextUtils.isEmpty(package_value)) {
            sendResult(false, "预留字段(package_value)不可为空");
            return;
        }
        if (TextUtils.isEmpty(sign)) {
            sendResult(false, "签名(sign)不可为空");
            return;
        }
        PayReq request = new PayReq();
        request.appId = app_id;
        request.partnerId = partner_id;
        request.prepayId = prepay_id;
        request.nonceStr = nonce_str;
        request.timeStamp = time_stamp;
        request.sign = sign;
        request.packageValue = package_value;
        // Only hands the request to WeChat; success or failure arrives later through onResp.
        mIWXAPI.sendReq(request);
    }

    /**
     * Null responses and non-payment responses are ignored; for example an errCode of -5 matches
     * no case and produces "其它错误(-5)".
     */
    public void onResp(BaseResp resp) {
        if (resp != null) {
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        sendResult(true, "支付成功");
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        sendResult(false, "支付失败");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        sendResult(false, "支付取消");
                        break;
                    default:
                        sendResult(false, String.format("其它错误(%1$d)", resp.errCode));
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when startPay was given no listener.
     */
    private void sendResult(boolean isSuccess, String msg) {
        if (mListener != null) {
            if (isSuccess) {
                mListener.onSuccess(msg);
            } else {
                mListener.onFail(msg);
            }
        }
    }

    /**
     * Always discards the current instance, with its client and listener, and returns a fresh one.
     */
    public static WxpayUtil init() {
        if (mInstance != null) {
            mInstance = null;
        }
        mInstance = new WxpayUtil();
        return mInstance;
    }

    /**
     * Creates the instance lazily on first use and otherwise returns the existing one, including
     * one made by init.
     */
    public static WxpayUtil getInstance() {
        if (mInstance == null) {
            mInstance = new WxpayUtil();
        }
        return mInstance;
    }
}
