package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for Umeng push's UMessage: one pushed message, read from the JSON the push service
 * delivers ({"body": {"title", "text"}, "extra": {...}}).
 */
public class UMessage {
    public String title;
    public String text;
    private final JSONObject mRaw;

    public UMessage(JSONObject raw) {
        mRaw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
        }
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
