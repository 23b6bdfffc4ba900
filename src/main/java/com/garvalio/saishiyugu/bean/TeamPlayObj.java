/*
 * Parses a titled group of past games from a JSON string: title, sf, desc, a player value and a
 * list of PlayObj rows. player is read before the list, so each row is built with it and carries
 * the group's player alongside its own two sides, score and result.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 球队交手实体
 */
public class TeamPlayObj implements Serializable {
    public int id;
    public String title;
    public String sf;
    public String desc;
    public String player;
    public List<PlayObj> mList;
    /**
     * Not read from JSON; it starts false and changes only when set directly.
     */
    public boolean isAllTabChecked;

    public TeamPlayObj() {
    }

    public TeamPlayObj(String json) {
        parse(json);
    }

    /**
     * parse builds a new mList on each call, so a second call replaces the earlier rows instead of
     * adding to them.
     */
    public void parse(String json) {
        JSONObject data = JSONTools.parseJSON(json);
        title = JSONTools.getString(data, "title");
        sf = JSONTools.getString(data, "sf");
        desc = JSONTools.getString(data, "desc");
        // Must be read before the loop below, since each PlayObj is built with this value.
        player = JSONTools.getString(data, "player");

        JSONArray array = JSONTools.getJSONArray(data, "list");
        mList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);

            mList.add(new PlayObj(item, player));
        }
    }

    /**
     * An inner, non-static class, so each PlayObj holds a reference to its TeamPlayObj and is
     * serialized along with it.
     */
    public class PlayObj implements Serializable {
        /**
         * Unlike the other entities, id is read as a string here.
         */
        public String id;
        public String time;
        public String name;
        public String player1;
        public String score;
        public String player2;
        public String result;
        public String player;

        public PlayObj() {
        }

        public PlayObj(String json, String player) {
            // Set from the caller rather than from the row's own JSON, so every row in a list
            // shares the group's player value.
            this.player = player;
            JSONObject itemObj = JSONTools.parseJSON(json);
            id = JSONTools.getString(itemObj, "id");
            time = JSONTools.getString(itemObj, "time");
            name = JSONTools.getString(itemObj, "name");
            player1 = JSONTools.getString(itemObj, "player1");
            score = JSONTools.getString(itemObj, "score");
            player2 = JSONTools.getString(itemObj, "player2");
            result = JSONTools.getString(itemObj, "result");
        }
    }
}
