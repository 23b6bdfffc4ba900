/*
 * Holds the WeChat and QQ app IDs as public string constants.
 */
package com.garvalio.saishiyugu.share;

public class ShareUtil {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
