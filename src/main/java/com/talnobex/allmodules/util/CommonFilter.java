/*
 * Static helpers shared by the ad flows: clearing a container, saving the last used SDK app and
 * slot IDs, checking a head response, classifying the network, and releasing bitmaps. None keeps
 * state of its own, and keepPosId is the only one that writes, into the preferences file the
 * caller names.
 */
package com.talnobex.allmodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnobex.allmodules.bean.GetHeadData;

/**
 * 公共过滤、缓存方法
 */
public class CommonFilter {

    /**
     * 清空容器（去掉第三方的 kd 及包含的其他 view 对象）
     */
    public static void removeViewNoKD(ViewGroup viewGroup) {
        // Every child is removed regardless of its type; a null group is ignored.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * 记下本次使用的 sdk，头部请求失败时用
     */
    public static void keepPosId(Context context, GetHeadData.SdkBean sdkBean, String spName, String keyApp, String keyPos, String keyPlatform) {
        // Values are stored under keys the caller supplies, so each ad type can keep its own
        // record; apply updates memory now and writes to disk in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putString(keyApp, Constant.getAppId(sdkBean));
        editor.putString(keyPos, Constant.getPosId(sdkBean));
        editor.putInt(keyPlatform, sdkBean.getPlatform().getId());
        editor.apply();
    }

    /**
     * 头部数据不可用时返回原因，可用时返回空串
     */
    public static String isEmpty(GetHeadData getHeadData) {
        // A response without a request id counts as no ad; callers test the returned string for
        // emptiness, not for null.
        if (getHeadData == null || TextUtils.isEmpty(getHeadData.getRequestId())) {
            return "暂无广告";
        }
        return "";
    }

    /**
     * 1 wifi，2 移动网络，0 无网络
     */
    public static int getNetWorkConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns 0 when there is no active network or it is not connected.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as mobile or ethernet, maps to 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void rceycleBitmap(Bitmap bitmap) {
        // Bitmaps that are already recycled are skipped, so a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleImageViewBitMap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached from the view before its bitmap is recycled, so this view no
        // longer draws that bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            rceycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }
}
