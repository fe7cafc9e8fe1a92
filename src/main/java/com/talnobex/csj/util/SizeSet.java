package com.talnobex.csj.util;

/**
 * 广告尺寸设置
 * 
 */
public class SizeSet {
    public static int splashWidth = 640;  //开屏广告的宽
    public static int splashHeight = 960; //开屏广告的高
    public static int bannerWidth = 640;  //banner广告的宽
    public static int bannerHeight = 100; //banner广告的高
    public static int popWidth = 320;    //弹窗广告的宽
    public static int popHeight = 480;   //弹窗广告的高
    public static int nativeWidth = 640;  //信息流广告的宽
    public static int nativeHeight = 320; //信息流广告的高
    public static int VideoWidth=1080;    //视频广告的宽
    public static int VideoHeight=1920;   //视频广告的高
    public static int RewardWidth=1080;   //激励视频广告的宽
    public static int RewardHeight =1920; //激励视频广告的高
    public static int DIRECTION=1;        //广告方向
    /**
     * Read by TTAdManagerHolder.doInit as the SDK app name. Set it before the first getInstance
     * call, because the SDK init runs only once.
     */
    public static String appName = "示例应用"; //appname

}
