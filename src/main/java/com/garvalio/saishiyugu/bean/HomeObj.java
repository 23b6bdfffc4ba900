/*
 * Holds one home-list entry read from a JSON string: two sides with logos, a price, a time, a
 * score text, content and numeric id, status and isCan values.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页实体
 */
public class HomeObj implements Serializable {
    public int id;
    public int status;
    public int isCan;
    public String player1;
    public String player1logo;
    public String player2;
    public String player2logo;
    public String price;
    public String time;
    public String moniScore;
    public String content;

    public HomeObj() {
    }

    public HomeObj(String json) {
        parseJson(json);
    }

    public void parseJson(String json) {
        JSONObject obj = JSONTools.parseJSON(json);
        id = JSONTools.getInt(obj, "id");
        // isCan uses -1 as its default, while id and status take whatever JSONTools.getInt returns
        // without one. This lets callers tell an absent isCan from one sent as 0, as long as the
        // server never sends -1.
        isCan = JSONTools.getInt(obj, "isCan", -1);
        status = JSONTools.getInt(obj, "status");
        player1 = JSONTools.getString(obj, "player1");
        player1logo = JSONTools.getString(obj, "player1logo");
        player2 = JSONTools.getString(obj, "player2");
        player2logo = JSONTools.getString(obj, "player2logo");
        price = JSONTools.getString(obj, "price");
        time = JSONTools.getString(obj, "time");
        moniScore = JSONTools.getString(obj, "moniScore");
        content = JSONTools.getString(obj, "content");
    }
}
