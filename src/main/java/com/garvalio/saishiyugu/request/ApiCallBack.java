package com.garvalio.saishiyugu.request;

/**
 * 接口回调：onBefore 在发出请求前调用，之后在主线程调用 onSuccess 或 onFail，最后调用 onAfter。
 */
public abstract class ApiCallBack {

    public void onBefore() {
    }

    public void onAfter() {
    }

    /**
     * @param data    返回的 data，对象或数组为其 JSON 文本
     * @param message 返回的说明
     */
    public abstract void onSuccess(String data, String message);

    /**
     * @param code    服务端的错误码，网络失败时为 -1
     * @param message 错误说明
     */
    public void onFail(int code, String message) {
    }
}
