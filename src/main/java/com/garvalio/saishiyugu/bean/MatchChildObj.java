/*
 * Parses one schedule group from a JSON string: its date, desc and the lists array. Each array
 * element is fetched as a string and parsed again into a ChildItem, in array order. There is no
 * empty constructor, so every instance comes from JSON and mList is always a new list.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛程实体
 */
public class MatchChildObj implements Serializable {
    public String date;
    public String desc;
    public List<ChildItem> mList;

    public MatchChildObj(String json) {
        JSONObject out = JSONTools.parseJSON(json);
        date = JSONTools.getString(out, "date");
        desc = JSONTools.getString(out, "desc");

        JSONArray array = JSONTools.getJSONArray(out, "lists");
        mList = new ArrayList<>();
        // The loop reads array.length() straight away, so it depends on getJSONArray returning an
        // array here.
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);

            mList.add(new ChildItem(item));
        }
    }

    /**
     * An inner, non-static class, so each ChildItem holds a reference to its MatchChildObj and is
     * serialized along with it.
     */
    public class ChildItem implements Serializable {
        public int id;
        public int status;
        public String player1;
        public String score1;
        public String player2;
        public String score2;
        public String status_text;
        public String btime;

        public ChildItem(String json) {
            JSONObject item = JSONTools.parseJSON(json);
            id = JSONTools.getInt(item, "id");
            status = JSONTools.getInt(item, "status");
            player1 = JSONTools.getString(item, "player1");
            score1 = JSONTools.getString(item, "score1");
            player2 = JSONTools.getString(item, "player2");
            score2 = JSONTools.getString(item, "score2");
            status_text = JSONTools.getString(item, "status_text");
            btime = JSONTools.getString(item, "btime");
        }

    }
}
