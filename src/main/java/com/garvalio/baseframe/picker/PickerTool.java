/*
 * Opens picker dialogs from the pickerview library: static methods build single and two-sided time
 * pickers and a one-column option picker, and instance methods build three-level province, city
 * and area pickers from region databases. Each show method configures a builder, builds the dialog
 * and shows it at once, and selections come back only through the listener passed in. The address
 * data is held per instance in two separate sets of nested lists, one of CityInfo from DBManager
 * and one of RegionInfo from RegionDBManager. initAddress must run before showAddress or its
 * getters, and initRegions before showRegions or its getters, because until then the lists are
 * null.
 */
package com.garvalio.baseframe.picker;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.garvalio.baseframe.region.CityInfo;
import com.garvalio.baseframe.region.DBManager;
import com.garvalio.baseframe.region.RegionDBManager;
import com.garvalio.baseframe.region.RegionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择器，实现选择时间，选择地址
 */
public class PickerTool {
    /**
     * mCityItems.get(i) holds the cities of province i, and mAreaItems.get(i).get(j) holds the
     * areas of city j in that province, so the three lists stay index-aligned for the picker.
     */
    private List<CityInfo> mProvinceItems;
    private List<List<CityInfo>> mCityItems;
    private List<List<List<CityInfo>>> mAreaItems;

    /**
     * 选择日期
     */
    public static void showYMDHMS(Context context, TimePickerView.OnTimeSelectListener timeSelectListener) {
        // A null calendar makes the picker start at the current time.
        showYMDHMS(context, null, timeSelectListener);
    }

    public static void showYMDHMS(Context context, Calendar calendar, TimePickerView.OnTimeSelectListener timeSelectListener) {
        // There is no setType call here, so every column from year to second is shown; the year
        // label is empty and the others carry their units.
        TimePickerView pvTime = new TimePickerView.Builder(context, timeSelectListener)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setDate(calendar == null ? Calendar.getInstance() : calendar)
                .build();
        pvTime.show();
    }

    /**
     * 选择日期
     */
    public static void showYMD(Context context, TimePickerView.OnTimeSelectListener timeSelectListener) {
        showYMD(context, null, timeSelectListener);
    }

    public static void showYMD(Context context, Calendar calendar, TimePickerView.OnTimeSelectListener timeSelectListener) {
        TimePickerView pvTime = new TimePickerView.Builder(context, timeSelectListener)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(calendar == null ? Calendar.getInstance() : calendar)
                .build();
        pvTime.show();
    }


    /**
     * 选择日期
     */
    public static void showYMD2(Context context, TimeTwoPickerView.OnTimeSelectListener timeSelectListener) {
        showYMD2(context, null, null, timeSelectListener);
    }

    public static void showYMD2(Context context, Calendar calendarDefLeft, Calendar calendarDefRight, TimeTwoPickerView.OnTimeSelectListener timeSelectListener) {

        // Each end defaults to the current time on its own, so passing only one calendar leaves
        // the other at now.
        TimeTwoPickerView pvTime = new TimeTwoPickerView.Builder(context, timeSelectListener)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setLabel("", "月", "日", "时", "分", "秒")
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(calendarDefLeft == null ? Calendar.getInstance() : calendarDefLeft,
                        calendarDefRight == null ? Calendar.getInstance() : calendarDefRight)
                .build();
        pvTime.show();
    }

    /**
     * 选择时间
     */
    public static void showHMS2(Context context, TimeTwoPickerView.OnTimeSelectListener timeSelectListener) {
        showHMS2(context, null, null, timeSelectListener);
    }

    public static void showHMS2(Context context, Calendar calendarDefLeft, Calendar calendarDefRight, TimeTwoPickerView.OnTimeSelectListener timeSelectListener) {

        // This is the same two-sided picker as showYMD2, but it shows only the hour, minute and
        // second columns and sets no labels.
        TimeTwoPickerView pvTime = new TimeTwoPickerView.Builder(context, timeSelectListener)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{false, false, false, true, true, true})
                .setDate(calendarDefLeft == null ? Calendar.getInstance() : calendarDefLeft,
                        calendarDefRight == null ? Calendar.getInstance() : calendarDefRight)
                .build();
        pvTime.show();
    }

    /**
     * 选择项目
     */
    public static void showItem(Context context, List<String> options1Items, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        showItem(context, options1Items, 0, optionsSelectListener);
    }

    public static void showItem(Context context, List<String> options1Items, int options1, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        // options1 is the index preselected in options1Items; the shorter overload passes 0, which
        // selects the first item.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, optionsSelectListener)
                .setSelectOptions(options1)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 初始化地址
     *
     * @param ctx
     */
    public void initAddress(Context ctx) {
        DBManager dbManager = DBManager.getInstance(ctx.getApplicationContext());
        mProvinceItems = dbManager.getProvinces();
        mCityItems = new ArrayList<>();
        mAreaItems = new ArrayList<>();
        // The method runs one city query per province and one area query per city, so the work
        // grows with the total number of cities.
        for (int i = 0; i < mProvinceItems.size(); i++) {
            List<CityInfo> cityList = dbManager.getCitys(mProvinceItems.get(i).getId());
            // A province without cities gets a placeholder with id "-1" and an empty name, and its
            // area query then uses that id; if that query returns nothing, the province ends up as
            // [placeholder] in mCityItems and [[placeholder]] in mAreaItems.
            if (cityList.size() == 0) {
                cityList.add(new CityInfo("-1", ""));
            }
            mCityItems.add(cityList);
            List<List<CityInfo>> cityAreaList = new ArrayList<>();
            for (int j = 0; j < cityList.size(); j++) {
                List<CityInfo> areaList = dbManager.getArea(cityList.get(j).getId());
                // In the same way, each city without areas gets one placeholder area, so no inner
                // list handed to the picker is empty.
                if (areaList.size() == 0) {
                    areaList.add(new CityInfo("-1", ""));
                }
                cityAreaList.add(areaList);
            }
            mAreaItems.add(cityAreaList);
        }
    }

    /**
     * 选择地址
     */
    public void showAddress(Context context, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        showAddress(context, 0, 0, 0, optionsSelectListener);
    }

    public void showAddress(Context context, int option1, int option2, int option3, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        // option1 to option3 index the province list, that province's cities and that city's
        // areas; the shorter overload passes 0, 0, 0 to select the first entry of each.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, optionsSelectListener).build();
        pvOptions.setPicker(mProvinceItems, mCityItems, mAreaItems);
        pvOptions.setSelectOptions(option1, option2, option3);
        pvOptions.show();
    }

    /**
     * These getters return the held lists themselves rather than copies, so changes made by
     * callers show up in later pickers; the lists are null until initAddress runs.
     */
    public List<CityInfo> getProvinces() {
        return mProvinceItems;
    }

    public List<List<CityInfo>> getCitys() {
        return mCityItems;
    }

    public List<List<List<CityInfo>>> getArea() {
        return mAreaItems;
    }

    /**
     * This is a second, separate address data set filled by initRegions, with the same nesting and
     * index alignment as the CityInfo lists.
     */
    private List<RegionInfo> mProvinceRegions;
    private List<List<RegionInfo>> mCityRegions;
    private List<List<List<RegionInfo>>> mAreaRegions;

    /**
     * 初始化地址，无下级时补一个id为-1的空项
     *
     * @param ctx
     */
    public void initRegions(Context ctx) {
        // This runs the same two-level query walk as initAddress, against RegionDBManager with
        // integer ids; its placeholders use id -1.
        RegionDBManager dbManager = RegionDBManager.getInstance(ctx.getApplicationContext());
        mProvinceRegions = dbManager.getProvince();
        mCityRegions = new ArrayList<>();
        mAreaRegions = new ArrayList<>();
        for (int i = 0; i < mProvinceRegions.size(); i++) {
            List<RegionInfo> cityList = dbManager.getCityByProvinceId(mProvinceRegions.get(i).id);
            if (cityList.size() == 0) {
                cityList.add(new RegionInfo(-1, ""));
            }
            mCityRegions.add(cityList);
            List<List<RegionInfo>> cityAreaList = new ArrayList<>();
            for (int j = 0; j < cityList.size(); j++) {
                List<RegionInfo> areaList = dbManager.getAreaByCityId(cityList.get(j).id);
                if (areaList.size() == 0) {
                    areaList.add(new RegionInfo(-1, ""));
                }
                cityAreaList.add(areaList);
            }
            mAreaRegions.add(cityAreaList);
        }
    }

    /**
     * 选择地址
     */
    public void showRegions(Context context, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        showRegions(context, 0, 0, 0, optionsSelectListener);
    }

    public void showRegions(Context context, int option1, int option2, int option3, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, optionsSelectListener).build();
        // These are the RegionInfo lists, so initRegions, not initAddress, must have run first.
        pvOptions.setPicker(mProvinceRegions, mCityRegions, mAreaRegions);
        pvOptions.setSelectOptions(option1, option2, option3);
        pvOptions.show();
    }

    /**
     * The held lists are returned directly, and all three are null until initRegions runs.
     */
    public List<RegionInfo> getProvinceRegions() {
        return mProvinceRegions;
    }

    public List<List<RegionInfo>> getCityRegions() {
        return mCityRegions;
    }

    public List<List<List<RegionInfo>>> getAreaRegions() {
        return mAreaRegions;
    }
}
