package com.garvalio.wxpaylib;

public final class R {
    public static final class string {

        public static final int app_name = 0x7f0d0029;
    }

    public static final class style {

        public static final int WxTheme = 0x7f0e01e4;

    }
}
