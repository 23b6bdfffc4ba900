/*
 * Holds one purchase record read from a JSON string.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的购买实体
 */
public class BuyObj implements Serializable {
    public String title;
    public String time;
    public String content;
    public int id;

    public BuyObj() {
    }

    public BuyObj(String json) {
        parseJson(json);
    }

    /**
     * The server keys differ from the field names: title comes from reason, time from addTime,
     * content from ms and id from fromId.
     */
    public void parseJson(String json) {
        JSONObject obj = JSONTools.parseJSON(json);
        title = JSONTools.getString(obj, "reason");
        time = JSONTools.getString(obj, "addTime");
        content = JSONTools.getString(obj, "ms");
        id = JSONTools.getInt(obj, "fromId");
    }
}
