/*
 * Holds app-wide constants: storage paths built from the external storage directory, permission
 * arrays for runtime requests, and the key names under which login, account and push data are
 * stored through SP.
 */
package com.garvalio.saishiyugu;

import android.Manifest;

import com.garvalio.baseframe.utils.StorageUtil;

public class Constant {
    public static final String ROOT_PATH = StorageUtil.getExternalStorageDirectory() + "weigong/";
    /**
     * Both paths are fixed when the class first loads, so IMAGE_PATH always sits under ROOT_PATH.
     */
    public static final String IMAGE_PATH = ROOT_PATH + "image/";

    public static final String[] PERMISSIONS_GROUP = new String[]{
    };

    public static final String[] PERMISSIONS_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSIONS_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 本地缓存
     */
    public static final String SP_USER_DATA = "sp_user_data";//用户数据
    public static final String SP_USERNAME = "username";//用户名
    public static final String SP_PASSWORD = "password";//密码
    /**
     * Key for the login token; the login screen writes it and MYApplication.backToLogin empties
     * it.
     */
    public static final String SP_USER_ACCESS_TOKEN = "userAccessToken";
    public static final String SP_CUSTOMER_TEL = "sp_customer_tel";//客服电话
    public static final String SP_MONEY_BALANCE = "sp_money_balance";// 余额
    public static final String SP_MONEY_BROKERAGE = "sp_money_brokerage";// 佣金
    public static final String SP_ABOUT_US = "sp_about_us";//关于我们
    public static final String SP_PUSH_DEVICE_TOKEN = "push_device_token";//推送id
}
