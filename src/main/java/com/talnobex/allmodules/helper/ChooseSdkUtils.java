/*
 * Turns an ad network name into an AbstractWMSDKProcessor by loading a fixed class name through
 * reflection and calling that class's single-Activity constructor. Six names are recognized. Any
 * other name, or any failure while loading, casting or constructing, yields null, so callers must
 * null-check the result. The chosen processor is also kept in one static field shared by every
 * caller.
 */
package com.talnobex.allmodules.helper;

import android.app.Activity;

import com.talnobex.common.AbstractWMSDKProcessor;

public class ChooseSdkUtils {
    /**
     * Overwritten on each call, so it holds only the result of the most recent lookup.
     */
    private static AbstractWMSDKProcessor processer;

    public static AbstractWMSDKProcessor getSdkProcesser(Activity mActivity, String cname) {
        try {
            // A null cname makes the switch throw NullPointerException, which the catch below
            // turns into a null return.
            switch (cname) {
                case "baidu":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.bd.BaiduWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                case "xiaomi":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.xiaomi.XiaomiWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                case "inmobi":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.inmobi.InmobiWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                case "guangdiantong":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.gdt.TengxunWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                case "xunfei":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.xunfei.XunfeiWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                case "google_AdMob":
                    processer = (AbstractWMSDKProcessor) Class.forName("com.talnobex.admob.AdmobWMSDKProcesser")
                            .getConstructor(Activity.class).newInstance(mActivity);
                    break;
                default:
                    processer = null;
                    break;
            }
        } catch (Exception e) {
            // Reached when the class is absent from the build, lacks a public Activity
            // constructor, throws from its constructor, or is not an AbstractWMSDKProcessor.
            processer = null;
            e.printStackTrace();
        }
        return processer;
    }
}
