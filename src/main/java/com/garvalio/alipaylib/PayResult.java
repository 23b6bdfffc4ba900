/*
 * Wraps the key-value map returned by an Alipay payV2 call and copies out its "resultStatus" and
 * "result" entries once, at construction.
 */
package com.garvalio.alipaylib;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果：resultStatus 为状态码，result 为需验证的信息。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A null map, or a map without one of the two keys, leaves the matching getter returning null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
