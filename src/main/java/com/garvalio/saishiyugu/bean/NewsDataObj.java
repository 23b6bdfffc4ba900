/*
 * Parses a named, titled group and its list of title/value rows from a JSON string. Each list
 * element is fetched as a string and turned into a DataItem, keeping array order.
 */
package com.garvalio.saishiyugu.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预测外围资料实体
 */
public class NewsDataObj implements Serializable {
    public String title;
    public String name;
    public List<DataItem> mList;

    public NewsDataObj(String json) {
        JSONObject data = JSONTools.parseJSON(json);
        name = JSONTools.getString(data, "name");
        title = JSONTools.getString(data, "title");

        JSONArray array = JSONTools.getJSONArray(data, "list");
        mList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String item = JSONTools.getString(array, i);

            mList.add(new DataItem(item));
        }

    }

    /**
     * Static, unlike the row classes in the other entities, so a DataItem holds no reference to
     * its NewsDataObj and can be built or serialized on its own.
     */
    public static class DataItem implements Serializable {
        public String title;
        public String value;

        public DataItem(String json) {
            JSONObject item = JSONTools.parseJSON(json);
            title = JSONTools.getString(item, "title");
            value = JSONTools.getString(item, "value");
        }
    }
}
