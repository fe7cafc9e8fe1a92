/*
 * Shared int codes: the ad event kinds sent in reports, the positions used as ads.json keys, the
 * platform codes that AdActivityResolver maps to screens, and the settings preferences file name.
 */
package com.torvetra.application;

public class AppConstants {
    // 广告事件
    public static final int EVENT_REQUEST = 1;
    public static final int EVENT_SHOW = 2;
    public static final int EVENT_CLICK = 3;
    public static final int EVENT_CLICK_EFFECTIVE = 4;
    /**
     * The only event that makes AdManager skip the ad afterwards.
     */
    public static final int EVENT_FAIL = 5;

    // 广告位置：打开分身空间 / 启动分身应用(显示应用图标和名称)
    public static final int POSITION_MAIN = 1;
    public static final int POSITION_LAUNCH_APP = 2;

    // 广告平台
    public static final int PLATFORM_BAIDU = 1;
    public static final int PLATFORM_GDT = 2;
    public static final int PLATFORM_GDT_DEFAULT = 3;
    public static final int PLATFORM_GDT_NATIVE = 4;
    public static final int PLATFORM_UNIPLAY = 5;
    public static final int PLATFORM_YUMI = 6;
    public static final int PLATFORM_LUOMI = 7;
    public static final int PLATFORM_TALNOBEX = 8;

    // 设置(SharedPreferences)：登录状态、需先点击广告才能跳过的平台、伪装图标和名称
    public static final String SP_SETTINGS = "settings";
}
