/*
 * Parses a handicap value and a list of OddsObj rows from a JSON string. parse builds a new mList
 * on each call, so calling it again replaces the earlier rows instead of adding to them. Each list
 * element is fetched as a string and parsed into an OddsObj with a title, a pl value and a time.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchOddsObj implements Serializable {
    public int id;
    public String handicap;
    public List<OddsObj> mList;

    public MatchOddsObj() {
    }

    public MatchOddsObj(String json) {
        parse(json);
    }

    public void parse(String json) {
        JSONObject data = JSONTools.parseJSON(json);
        handicap = JSONTools.getString(data, "handicap");

        JSONArray array = JSONTools.getJSONArray(data, "list");
        mList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);

            mList.add(new OddsObj(item));
        }
    }

    /**
     * An inner, non-static class, so each OddsObj holds a reference to its MatchOddsObj and is
     * serialized along with it.
     */
    public class OddsObj implements Serializable {
        public String title;
        public String pl;
        public String time;

        public OddsObj() {
        }

        public OddsObj(String json) {
            JSONObject itemObj = JSONTools.parseJSON(json);
            title = JSONTools.getString(itemObj, "title");
            pl = JSONTools.getString(itemObj, "pl");
            time = JSONTools.getString(itemObj, "time");
        }
    }
}
