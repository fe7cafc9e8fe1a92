/*
 * Hands out the ad SDK's TTAdManager and configures it once per process. Each call asks for
 * permissions, but only the first call's app id reaches doInit, and later ids are ignored.
 */
package com.talnobex.csj.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * 穿山甲初始化
 */
public class TTAdManagerHolder {

  private static boolean sInit;

  public static TTAdManager getInstance(Context context,String strAppid) {
    TTAdManager ttadManager = TTAdManagerFactory.getInstance(context);
    ttadManager.requestPermissionIfNecessary(context);
    if (!sInit) {
      synchronized (TTAdManagerHolder.class) {
        if (!sInit) {
          doInit(ttadManager,strAppid);
          sInit = true;
        }
      }
    }
    return ttadManager;
  }

  private static void doInit(TTAdManager ttAdManager, String strAppid) {
    // The name comes from SizeSet, so changing SizeSet.appName after the first getInstance has no
    // effect.
    ttAdManager.setAppId(strAppid)
        .setName(SizeSet.appName)
        .setTitleBarTheme(1)
        .setAllowShowNotifiFromSDK(true)
        .setAllowLandingPageShowWhenScreenLock(true)
        //Debug模式日志输出
        .openDebugMode()
        //允许直接下载的网络类型
        .setDirectDownloadNetworkType(4, 3);
  }


}
