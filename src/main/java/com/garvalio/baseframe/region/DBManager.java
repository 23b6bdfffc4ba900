/*
 * Builds and queries a region table. The first time the database file is created, onCreate makes
 * the table and fills it from a CSV asset. The query methods then list the children of a given
 * parent id, with "0" as the parent of the top level. getInstance keeps one helper for the latest
 * context, and queryChildren is shared with RegionDBManager.
 */
package com.garvalio.baseframe.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据库：首次打开时建表，并写入 assets/region.csv（每行 id,parent_id,name，省的 parent_id 为 0）。
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "region.db";
    private static DBManager mInstance;
    private final Context mContext;

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    public static synchronized DBManager getInstance(Context context) {
        // A call with a different context closes the current helper and replaces it with a new
        // one.
        if (mInstance == null || mInstance.mContext != context) {
            if (mInstance != null) mInstance.close();
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE region (id TEXT PRIMARY KEY, parent_id TEXT NOT NULL, name TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("region.csv"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines that do not split into exactly three fields are skipped. For example,
                // "5,1," yields two fields because split drops trailing empty strings, and a name
                // containing a comma yields four.
                String[] fields = line.split(",");
                if (fields.length == 3) {
                    ContentValues values = new ContentValues();
                    values.put("id", fields[0]);
                    values.put("parent_id", fields[1]);
                    values.put("name", fields[2]);
                    // insert returns -1 instead of throwing when an id repeats, so a later line
                    // with the same id is dropped.
                    db.insert("region", null, values);
                }
            }
        } catch (IOException e) {
            // Throwing out of onCreate aborts the helper's creation transaction, so the next open
            // runs onCreate again.
            throw new IllegalStateException("cannot read region.csv", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 下级地区的 id 与名称
     */
    Cursor queryChildren(String parentId) {
        // The caller must close the cursor. Ids are stored as text, so the cast gives numeric
        // order, with "9" before "10" rather than after it.
        return getReadableDatabase().rawQuery("SELECT id, name FROM region WHERE parent_id = ? ORDER BY CAST(id AS INTEGER)", new String[]{parentId});
    }

    private List<CityInfo> children(String parentId) {
        List<CityInfo> list = new ArrayList<>();
        try (Cursor cursor = queryChildren(parentId)) {
            while (cursor.moveToNext()) {
                list.add(new CityInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * Top-level regions are the rows whose parent_id is "0".
     */
    public List<CityInfo> getProvinces() {
        return children("0");
    }

    public List<CityInfo> getCitys(String provinceId) {
        return children(provinceId);
    }

    public List<CityInfo> getArea(String cityId) {
        return children(cityId);
    }
}
