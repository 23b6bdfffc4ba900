/*
 * Holds one account-detail record read from a JSON string, taking title from reason, time from
 * addTime and money from money. total comes from balance, or from commission when balance is
 * missing or empty, so records carrying either key fill the same field.
 */
package com.garvalio.saishiyugu.bean;

import android.text.TextUtils;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;

import org.json.JSONObject;

public class DetailObj implements Serializable {
    public String title;
    public String time;
    public String total;
    public String money;

    public DetailObj() {
    }

    public DetailObj(String json) {
        parseJson(json);
    }

    public void parseJson(String json) {
        JSONObject obj = JSONTools.parseJSON(json);
        title = JSONTools.getString(obj, "reason");
        time = JSONTools.getString(obj, "addTime");
        total = JSONTools.getString(obj, "balance");
        if (TextUtils.isEmpty(total)) {
            total = JSONTools.getString(obj, "commission");
        }
        money = JSONTools.getString(obj, "money");
    }

}
