/*
 * Parses an id, a title and a list of OutItem rows from a JSON string. Each list element is
 * fetched as a string and parsed into an OutItem carrying its own id, name, status, reason and
 * time.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预测外围竞彩资料实体
 */
public class NewsOutObj implements Serializable {
    public int id;
    public String title;
    public List<OutItem> mList;

    public NewsOutObj(String json) {
        JSONObject out = JSONTools.parseJSON(json);
        id = JSONTools.getInt(out, "id");
        title = JSONTools.getString(out, "title");

        // Every object gets a new mList, filled in the same order as the list array.
        JSONArray array = JSONTools.getJSONArray(out, "list");
        mList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);

            mList.add(new OutItem(item));
        }
    }

    /**
     * An inner, non-static class, so each OutItem holds a reference to its NewsOutObj and is
     * serialized along with it. Here status is kept as a string, where other entities read status
     * as an int.
     */
    public class OutItem implements Serializable {
        public int id;
        public String name;
        public String status;
        public String reason;
        public String time;

        public OutItem(String json) {
            JSONObject item = JSONTools.parseJSON(json);
            id = JSONTools.getInt(item, "id");
            name = JSONTools.getString(item, "name");
            status = JSONTools.getString(item, "status");
            reason = JSONTools.getString(item, "reason");
            time = JSONTools.getString(item, "time");
        }
    }
}
