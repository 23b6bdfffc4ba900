/*
 * Gets a one-shot device location through the AMap location client, passes it to a caller
 * callback, and sends a destination to whichever of three map apps is installed. One shared
 * instance holds the client, its options and the current listener. initLocation builds the client
 * and starts a fix, getLocation reuses that client with a new listener, and stopLocation stops and
 * destroys it. openTrirdMap offers the installed apps in a picker and hands the choice to one open
 * method per app; each method builds a URI intent and starts it. Two helpers convert coordinates
 * in each direction, and openBaiduMap uses one of them before building its intent.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.garvalio.baseframe.picker.PickerTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图工具类
 */


public class MapUtil {


    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * listener and client below.
     */
    private static MapUtil mInstance;
    /**
     * Only the most recent listener receives fixes, because each initLocation or getLocation call
     * replaces it.
     */
    private OnLocationSuccessListener mListener;
    /**
     * Null until initLocation runs, and getLocation and stopLocation use it without a null check,
     * so initLocation must be called first.
     */
    private AMapLocationClient mLocationClient = null;
    private   AMapLocationClientOption mLocationOption  =  null;


    public static MapUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MapUtil();
        }
        return mInstance;
    }

    /**
     * Forwards a fix only when the client reports error code 0 and a listener is set. A null
     * location is ignored and other codes are only logged, so the caller gets no callback when
     * locating fails.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    if (mListener != null)
                        mListener.onLocation(amapLocation);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private void init(Context context) {
        // A client from an earlier initLocation is destroyed first, so it does not stay alive.
        if (mLocationClient != null)
            mLocationClient.onDestroy();
        mLocationClient=new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        // Asks for a single high-accuracy fix with an address attached, so each startLocation
        // yields at most one successful callback.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Sets the listener before init, so the first fix from the fresh client goes to it; then
     * starts locating.
     */
    public void initLocation(Context context, OnLocationSuccessListener listener) {
        this.mListener = listener;
        init(context);
        mLocationClient.startLocation();
    }

    /**
     * Reuses the existing client with a new listener. Each further fix needs another
     * startLocation, because the options request one fix per start.
     */
    public void getLocation(OnLocationSuccessListener listener) {
        this.mListener = listener;
        mLocationClient.startLocation();
    }

    /**
     * The field still refers to the destroyed client afterwards, so locating again needs
     * initLocation to build a new client.
     */
    public void stopLocation() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * lon and lat go unchanged to the AMap and Tencent apps, and openBaiduMap converts them for
     * the Baidu app.
     */
    public void openTrirdMap(final Context context, final double lon, final double lat, final String describle) {
        final List<String> list = new ArrayList<>();
        if (isInstallPackage(context, "com.autonavi.minimap")) {
            list.add("高德地图");
        }
        if (isInstallPackage(context, "com.baidu.BaiduMap")) {
            list.add("百度地图");
        }
        if (isInstallPackage(context, "com.tencent.map")) {
            list.add("腾讯地图");
        }
        // When none of the three apps is installed, a toast asks the user to install one and no
        // picker is shown.
        if (list.size() < 1) {
            Toast.makeText(context, "请安装高德地图、百度地图、腾讯地图", Toast.LENGTH_SHORT).show();
        } else {
            PickerTool.showItem(context, list, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Acts on the name at that index in the shown list, which holds only the
                    // installed apps.
                    switch (list.get(options1)) {
                        case "高德地图":
                            //高德地图
                            openAMap2(context, lon, lat, describle);
                            break;
                        case "百度地图":
                            //百度地图
                            openBaiduMap(context, lon, lat, describle);
                            break;
                        case "腾讯地图":
                            //腾讯地图
                            openQQMap(context, lon, lat, describle);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * 打开高德地图
     */
    public void openAMap(Context context, double lon, double lat, String describle) {
        try {
            // Shows a single marker named by the Uri-encoded description; lat and lon are appended
            // with Java's default double formatting.
            String url = "androidamap://viewMap?sourceApplication=XX&poiname=" + Uri.encode(describle) + "&lat=" + lat + "&lon=" + lon + "&dev=0";
            // Intent.getIntent parses the string into an Intent. A malformed string makes it
            // throw, and the catch below also takes a failing startActivity; both are only
            // printed.
            Intent intent = Intent.getIntent(url);
            // The install check runs after the intent is built, so when the app is missing the
            // method only logs and the user sees nothing.
            if (isInstallPackage(context, "com.autonavi.minimap")) {
                context.startActivity(intent);
                Log.e("GasStation", "高德地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装高德地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openAMap, this asks the app for a route to the point instead of a marker, and it pins
     * the intent to the app's package.
     */
    public void openAMap2(Context context, double lon, double lat, String describle) {
        try {
            // The start is sent as 0,0 with a label for the user's own position; only the
            // destination carries the caller's point.
            String url = "androidamap://route?sourceApplication=softname&slat=0&slon=0&sname=我的位置&dlat=" +
                    lat + "&dlon=" +
                    lon + "&dname=" + Uri.encode(describle) + "&dev=0&m=0&t=2";
            Intent intent = Intent.getIntent(url);
            intent.setPackage("com.autonavi.minimap");
            if (isInstallPackage(context, "com.autonavi.minimap")) {
                context.startActivity(intent);
                Log.e("GasStation", "高德地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装高德地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开百度地图
     */
    public void openBaiduMap(Context context, double lon, double lat, String describle) {
        try {
            // The result holds the longitude-side value at index 0 and the latitude-side value at
            // index 1, which is why the destination below writes index 1 first.
            double[] bd_lat_lon = gaoDeToBaidu(lon, lat);
            // The intent: URI ends in a #Intent;...;end section that names the scheme and target
            // package, and Intent.getIntent reads these into the Intent it builds.
            String url = "intent://map/direction?origin=我的位置&" +
                    "destination" +
                    "=latlng:" + bd_lat_lon[1] + "," + bd_lat_lon[0] + "|name:" + Uri.encode(describle) + "&mode=driving" +
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = Intent.getIntent(url);
            if (isInstallPackage(context, "com.baidu.BaiduMap")) {
                context.startActivity(intent);
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开腾讯地图
     */
    public void openQQMap(Context context, double lon, double lat, String describle) {
        try {
            // As in openAMap2, the start is sent as 0,0. The destination goes as lat,lon with no
            // conversion.
            String url = "qqmap://map/routeplan?type=drive&from=" + "我的位置" + "&fromcoord=" + 0 + "," + 0 +
                    "&to=" + Uri.encode(describle) + "&tocoord=" + lat + "," + lon;
            Intent intent = Intent.getIntent(url);
            if (isInstallPackage(context, "com.tencent.map")) {
                context.startActivity(intent);
                Log.e("GasStation", "腾讯地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装腾讯地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测 地图应用是否安装
     */
    public boolean isInstallPackage(Context context, String packagename) {
        // The package manager knows the installed apps; their private folders are not visible.
        return StringUtil.isInstall(context, packagename);
    }


    /**
     * 百度地图转高德地图
     */
    public double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Reverses gaoDeToBaidu: it subtracts the fixed offsets first and then removes the small
        // radius and angle corrections. Index 0 of the result comes from longitude and index 1
        // from latitude, whatever the array's name says.
        double[] gd_lat_lon = new double[2];
        // Scale factor for the angle passed to the sine and cosine corrections; it is not pi
        // itself.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * 高德转百度
     */
    public double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        // Treats the point as polar coordinates: the radius and the angle each get a tiny sine or
        // cosine correction, then the fixed offsets are added. Example: lon 116.4, lat 39.9 gives
        // z about 123.049 and theta about 0.330 rad, so the result is roughly [116.4065, 39.906].
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    public interface OnLocationSuccessListener {
        /**
         * Called only for fixes whose error code is 0.
         */
        void onLocation(AMapLocation location);
    }
}
