/*
 * Holds a user account read from a JSON string, and can write part of it back as JSON.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号实体
 */
public class AccountObj implements Serializable {
    public int id;
    public String phone;
    public String img;
    public String isVip;
    public String level;
    public String type;
    public String endTime;
    public AccountObj() {
    }

    public AccountObj(String jsonStr) {
        parse(jsonStr);
    }

    /**
     * Each field is read by its own key through JSONTools; the string fields come in as strings
     * even where they look like flags or levels.
     */
    public void parse(String jsonStr) {
        JSONObject jsonObj = JSONTools.parseJSON(jsonStr);
        id = JSONTools.getInt(jsonObj, "id");
        phone = JSONTools.getString(jsonObj, "phone");
        img = JSONTools.getString(jsonObj, "img");
        isVip = JSONTools.getString(jsonObj, "isVip");
        level = JSONTools.getString(jsonObj, "level");
        type = JSONTools.getString(jsonObj, "type");
        endTime = JSONTools.getString(jsonObj, "endTime");
    }

    /**
     * Writes only id, phone and img; isVip, level, type and endTime are not written, so a string
     * from here carries only those three fields.
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("phone", phone);
            jsonObj.put("img", img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

}
