/*
 * Starts an Alipay payment through the SDK's PayTask on a worker thread and reports the outcome to
 * a listener. startPay stores the listener, fails at once on empty order info, and otherwise runs
 * payV2 on a new thread. That thread posts the result map to mHandler tagged with ALIPAY_PAY_FLAG.
 * The handler wraps the map in PayResult, turns its status code into a success flag and message,
 * and passes both to sendResult. The listener is a field of the instance, so each AlipayUtil
 * reports only the payment it last started.
 */
package com.garvalio.alipaylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayUtil {
    /**
     * Tag for the message that carries the payment result; the handler ignores messages with any
     * other what.
     */
    private final int ALIPAY_PAY_FLAG = 505;
    private OnResultListener mListener;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String result = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success. Every other status goes to onFail with
                    // its own message, including "8000" (still processing) and "6004" (result
                    // unknown).
                    switch (resultStatus) {
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        case "9000":
                            sendResult(true, "订单支付成功");
                            break;
                        case "8000":
                            sendResult(false, "正在处理中");
                            break;
                        case "4000":
                            sendResult(false, "订单支付失败");
                            break;
                        case "5000":
                            sendResult(false, "重复请求");
                            break;
                        case "6001":
                            sendResult(false, "用户中途取消");
                            break;
                        case "6002":
                            sendResult(false, "网络连接出错");
                            break;
                        case "6004":
                            sendResult(false, "支付结果未知");
                            break;
                        default:
                            // Unlisted statuses put both status and result into the failure text;
                            // for example, status "7000" with result "x" yields 支付失败(7000,x).
                            sendResult(false, String.format("支付失败(%1$s,%2$s)",resultStatus,result));
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * With no listener the result is dropped; otherwise it is routed to onSuccess or onFail.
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
     * 开始支付，
     *
     * @param orderInfo 最好由服务器提供
     * @param listener  获得支付结果通知
     */
    public void startPay(final Activity activity, final String orderInfo, OnResultListener listener) {
        // The listener is stored before validation so the empty-order failure also reaches it.
        mListener = listener;

        // TextUtils.isEmpty treats null and "" alike. This failure is delivered synchronously on
        // the caller's thread, and the SDK is never started.
        if (TextUtils.isEmpty(orderInfo)) {
            sendResult(false, "订单信息(info)不可为空");
            return;
        }

        final PayTask payTask = new PayTask(activity);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 returns its result map only when the payment flow ends, so it runs here on
                // a separate thread rather than on the caller's.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALIPAY_PAY_FLAG;
                msg.obj = result;
                // The handler was built with the no-argument constructor, so it runs on the Looper
                // of the thread that created this object; listener callbacks run there, not on the
                // worker thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Returns a new instance on each call, not a shared one.
     */
    public static AlipayUtil getInstance() {
        return new AlipayUtil();
    }

    public interface OnResultListener {
        void onSuccess(String msg);

        void onFail(String msg);
    }
}
