/*
 * Offers the same parent-child region queries as DBManager, but with integer ids. It reuses
 * DBManager's helper and its queryChildren query, converting ids to text on the way in and back to
 * integers on the way out.
 */
package com.garvalio.baseframe.region;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区查询（整数 id），数据与 DBManager 同一个库
 */
public class RegionDBManager {
    private static RegionDBManager mInstance;
    private final DBManager mDBManager;

    private RegionDBManager(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    public static synchronized RegionDBManager getInstance(Context context) {
        // Rebuilt whenever DBManager hands out a different helper, for example after a call with
        // another context, so an instance obtained here wraps the current helper.
        if (mInstance == null || mInstance.mDBManager != DBManager.getInstance(context)) {
            mInstance = new RegionDBManager(context);
        }
        return mInstance;
    }

    private List<RegionInfo> children(int parentId) {
        List<RegionInfo> list = new ArrayList<>();
        try (Cursor cursor = mDBManager.queryChildren(String.valueOf(parentId))) {
            while (cursor.moveToNext()) {
                // SQLite converts the text id to an integer on read; an id that is not a number
                // reads as 0.
                list.add(new RegionInfo(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public List<RegionInfo> getProvince() {
        return children(0);
    }

    public List<RegionInfo> getCityByProvinceId(int provinceId) {
        return children(provinceId);
    }

    public List<RegionInfo> getAreaByCityId(int cityId) {
        return children(cityId);
    }
}
