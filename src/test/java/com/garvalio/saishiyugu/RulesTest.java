/*
 * Unit checks on baseframe helpers and adapters, each test building its own views or activity
 * under Robolectric with no backend involved. The map test uses install to register packages in
 * Robolectric's package manager, so MapUtil sees those map apps as present. After a dialog button
 * is clicked, the test reads the Intent that was queued.
 */
package com.garvalio.saishiyugu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.adapter.LoopViewPagerAdapter;
import com.garvalio.baseframe.picker.PickerTool;
import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.MapUtil;
import com.garvalio.baseframe.utils.TimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the screens rest on: reading answers that lack a field, the money and password inputs, the
 * region data that the start loads, times and weekdays, the tab and banner adapters, and the
 * routes handed to map apps.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void answersMissingAFieldReadAsEmptyNeverNull() throws Exception {
        // isVip is present but null, and must read as an empty string, not the text "null".
        JSONObject user = JSONTools.parseJSON("{\"id\":7,\"isVip\":null,\"level\":\"2\"}");
        assertEquals("", JSONTools.getString(user, "isVip"));
        assertEquals("", JSONTools.getString(user, "phone"));
        // A missing key gives back the default passed in, here -1.
        assertEquals(-1, JSONTools.getInt(user, "isCan", -1));
        assertEquals(0, JSONTools.parseJSON("not json").length());
        assertEquals(0, JSONTools.parseArray(null).length());
        assertEquals(0, JSONTools.getJSONArray(user, "list").length());
        // Element 0 is a number, not an object, so it reads as an empty object. An object element
        // read with getString gives its JSON text.
        assertEquals(0, JSONTools.getJSONObject(JSONTools.parseArray("[1]"), 0).length());
        assertEquals("{\"a\":1}", JSONTools.getString(JSONTools.parseArray("[{\"a\":1}]"), 0));
        assertEquals("2", JSONTools.getString("{\"level\":\"2\"}", "level"));
    }

    @Test
    public void moneyKeepsTwoDecimalsAndPasswordsLoseSpaces() {
        EditText amount = new EditText(Ui.app());
        // At most two decimals: "12.345" keeps "12.34". The third digit is dropped, not rounded,
        // because half-up rounding would give "12.35". A leading point gains a zero.
        EditTextUtil.setDecimal(amount, 2);
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());

        EditText password = new EditText(Ui.app());
        EditTextUtil.setPwdWatcher(password);
        // Spaces are removed anywhere in the text, turning nine characters into six.
        password.setText(" ab c123 ");
        assertEquals("abc123", password.getText().toString());
    }

    @Test
    public void theStartLoadsProvincesCitiesAndAreasInStep() {
        // Filled when Robolectric starts the application, before this test runs.
        PickerTool picker = MYApplication.getPickerTool();
        assertEquals(4, picker.getProvinces().size());
        assertEquals("广东省", picker.getProvinces().get(3).toString());
        assertEquals("[广州市, 深圳市]", picker.getCitys().get(3).toString());
        // Areas are indexed by province, then city: [3][1] is the second city of the fourth
        // province.
        assertEquals("[罗湖区, 福田区, 南山区]", picker.getArea().get(3).get(1).toString());
        picker.initRegions(Ui.app());
        // After initRegions, the same indexes reach the region lists, so name lists and region
        // lists line up.
        assertEquals(440300, picker.getCityRegions().get(3).get(1).id);
        assertTrue(picker.getAreaRegions().get(0).get(0).size() == 3);
    }

    @Test
    public void midnightCountsAsItsDayAndWeekdaysReadNameFirst() {
        // Calendar.getInstance uses the JVM's default time zone, so "today" here is today in that
        // zone. Exactly midnight must count as today, and one day earlier as yesterday.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertTrue(TimeUtil.isToday(day.getTimeInMillis()));
        day.add(Calendar.DATE, -1);
        assertTrue(TimeUtil.isYesterday(day.getTimeInMillis()));
        assertEquals("周一", TimeUtil.getWeekOfDate(TimeUtil.toDate("2026-12-14", "yyyy-MM-dd"), "EE"));
        assertEquals("星期一", TimeUtil.getWeekOfDate(TimeUtil.toDate("2026-12-14", "yyyy-MM-dd"), "EEE"));
    }

    @Test
    public void tabsAndBannersKeepWhatTheyShow() {
        // the shown last tab removed, another tab still opens
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> tabs = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment()));
        FragmentTabAdapter adapter = new FragmentTabAdapter(activity.getSupportFragmentManager(), tabs, android.R.id.content, null);
        // Tab 1 is shown, then removed while still shown. Switching to tab 0 afterwards must still
        // make it current.
        adapter.switchFragment(1);
        adapter.removeFragment(1);
        adapter.switchFragment(0);
        assertSame(tabs.get(0), adapter.getCurrentFragment());

        // a banner given its own list again keeps the images
        LoopViewPagerAdapter banner = new LoopViewPagerAdapter(activity);
        List<String> images = new ArrayList<>(Arrays.asList("a", "b"));
        // The same list object is passed again after "c" is added. The banner must then count
        // three images rather than lose them.
        banner.setData(images);
        images.add("c");
        banner.setData(images);
        assertEquals(3, banner.getTotal());
    }

    @Test
    public void mapAppsAreHandedTheRouteToThePlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // only Baidu's map installed: the one choice opens it, routing from here to the place
        install(activity.getPackageManager(), "com.baidu.BaiduMap");
        // The first number is the longitude and the second the latitude. The Amap checks below
        // show this: 23.13 arrives as dlat and 113.32 as dlon.
        MapUtil.getInstance().openTrirdMap(activity, 113.32, 23.13, "体育中心");
        Ui.clickInDialog("确定");
        // getNextStartedActivity removes the Intent it returns, so the second call below reads the
        // next one.
        Uri baidu = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("我的位置", baidu.getQueryParameter("origin"));
        assertTrue(baidu.getQueryParameter("destination").endsWith("|name:体育中心"));
        // with Amap too, its route ends at the place's latitude and longitude
        install(activity.getPackageManager(), "com.autonavi.minimap");
        // With both apps present, confirming the dialog as it opens starts Amap, not Baidu.
        MapUtil.getInstance().openTrirdMap(activity, 113.32, 23.13, "体育中心");
        Ui.clickInDialog("确定");
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertEquals("23.13", amap.getData().getQueryParameter("dlat"));
        assertEquals("113.32", amap.getData().getQueryParameter("dlon"));
    }

    /**
     * Gives the package an ApplicationInfo with the same name and registers it with the shadow
     * package manager, so lookups for that name find it.
     */
    private static void install(PackageManager manager, String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        shadowOf(manager).installPackage(app);
    }
}
