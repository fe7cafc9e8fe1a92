/*
 * Loads an ordinary rewarded video ad by first asking a head endpoint whether to serve it through
 * the API path, a list of sdk slots, or both, then walking a fixed chain of fallbacks. The
 * constructor starts the head request, whose answer is parsed into getHeadData and a ReportHelper
 * that every later step reads, and handlerApiOrSdk then picks the route. Each sdk attempt fetches
 * a config by token in checkConfigHandler and maps the slot's platform id to a name in chooseSdk,
 * which stores the slot in preferences for the listed names. The int way travels with each attempt
 * and decides, when the sdk fails, whether to try the API, try the second slot, or stop. When the
 * head request itself fails, cache replays the stored slot.
 */
package com.talnobex.allmodules.pot.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ConfigBean;
import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.GetHeadData.SdkBean;
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbsRewardOradinaryVideoProcesser;
import com.talnobex.common.WmRewardOrdinaryListener;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class WMRewardOrdinaryVideoAd {
    private static final String TAG = "WMRewardOrdinaryVideoAd";

    /**
     * Preference keys under which chooseSdk, through CommonFilter.keepPosId, stores the last
     * slot's app id, slot id and platform id, and which cache reads back from the preferences file
     * named by TAG.
     */
    private final String SPAPP = "APPID";
    private final String SPPOS = "POSID";
    private final String PLATFORM = "PLATFORM";

    /**
     * Set at each load start and cleared after the first click is reported, so a load reports at
     * most one click.
     */
    private boolean isOnClick;
    /**
     * Parsed head answer, or a one-slot list built by cache from preferences; the fallback and
     * report code reads its sdk list at indexes 0 and 1.
     */
    private GetHeadData getHeadData;
    private ReportHelper reportHelper;

    private String appToken;
    private String appSign;
    private String posId;
    /**
     * Request id from the head answer, passed to the API path and to click reports; it stays null
     * when the head request fails.
     */
    private String requestId;

    private Activity activity;
    private ViewGroup vg;

    private String userId;
    private int orientation;

    private String urlParams;
    /**
     * Time the head answer arrived; together with startRequestTime it is handed to ReportHelper.
     */
    private long reponseTime;
    private long startRequestTime;

    /**
     * NOT_OVER goes with error reports sent just before a fallback starts, and IS_OVER with all
     * other reports.
     */
    private final String IS_OVER = "1";
    private final String NOT_OVER = "0";
    private WmRewardOrdinalListener listener;
    /**
     * Player that runs an sdk slot; chooseSdk returns before absReward while it is null, and
     * onDestroy releases it.
     */
    private AbsRewardOradinaryVideoProcesser processer;

    public WMRewardOrdinaryVideoAd(Activity activity, ViewGroup vg, String appToken,
                                   String appSign, String posId, int orientation, String userId, WmRewardOrdinalListener listener) {

        // With a null listener nothing is stored and no request is made, since there would be
        // nowhere to report.
        if (listener != null) {
            this.listener = listener;
            if (activity == null || appToken == null || appToken == null || appSign == null || posId == null) {
                listener.onAdError("有必须参数为空");
                return;
            }
            this.activity = activity;
            this.appToken = appToken;
            this.appSign = appSign;
            this.posId = posId;
            this.userId = userId;
            this.orientation = orientation;
            // Starts the head request at once; results arrive only through the listener.
            initRequestWay(vg);
        }
    }

    // Falls back to the last stored sdk slot when the head request fails
    private void cache(String msg) {
        SharedPreferences sp = this.activity.getApplicationContext().
                getSharedPreferences(TAG,
                        Context.MODE_PRIVATE);
        // Empty strings and 0 are the defaults for absent keys, so all three must have been stored
        // before this fallback can run.
        String appId = sp.getString(SPAPP, "");
        String posId = sp.getString(SPPOS, "");
        int platform = sp.getInt(PLATFORM, 0);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && platform != 0) {
            SdkBean sdkBean = new SdkBean();
            SdkBean.AppBean app = new SdkBean.AppBean();
            app.setAppId(appId);
            SdkBean.AdslotBean adslot = new SdkBean.AdslotBean();
            adslot.setAdslotId(posId);
            SdkBean.PlatformBean platformObj = new SdkBean.PlatformBean();
            platformObj.setId(platform);

            sdkBean.setApp(app);
            sdkBean.setAdslot(adslot);
            sdkBean.setPlatform(platformObj);
            // Without head data the stored slot stands in as the only slot, which chooseSdk and
            // the reports read.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                // this.posId is the caller's position id, not the stored slot id that was read
                // into the local posId above.
                reportHelper = new ReportHelper(getHeadData, this.posId, startRequestTime, System.currentTimeMillis());
            }
            // Way 4 with the flag set makes this the last attempt: if the slot fails, the first
            // slot is reported as final and the listener gets the error.
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (listener != null) {
                // msg carries the head request's exception text or the reason chooseSdk gave.
                listener.onAdError("failed:" + msg);
            }
        }
    }

    /**
     * Fetches the config for the app token and, if it has platform info and config info, hands the
     * raw response to chooseSdk with the same slot, flag and way. A network failure ends the load
     * with a no-ad error and no further fallback.
     */
    private void checkConfigHandler(SdkBean sdkBean, boolean isApiBackflow, int way) {
        OkHttpUtils.get().url(Constant.getConfig + "token=" + appToken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onAdError("暂无广告");
                LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                    Gson gson = new Gson();
                    ConfigBean configClass = gson.fromJson(response,
                            ConfigBean.class);

                    // An unusable config ends this load with an error.
                    if (configClass == null
                            || configClass.getPlatformInfo() == null
                            || TextUtils.isEmpty(configClass.getConfigInfo())) {
                        listener.onAdError("暂无广告");
                        return;
                    }
                    // The raw text is passed on, and chooseSdk parses it again.
                    chooseSdk(sdkBean, isApiBackflow, way, response);
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
        });
    }


    /**
     * Maps the slot's platform id through the config's platformInfo to a platform name and, if a
     * processor is present, plays the slot with callbacks that apply the fallback chosen by way: 3
     * falls back to the API, 2 falls back to the second sdk slot, and 4 ends the load.
     */
    private void chooseSdk(SdkBean sdkBean, boolean isApiBackflow, int way, String response) {
        if (getHeadData == null || getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            listener.onAdError("暂无广告");
            return;
        }
        LogUtils.d(TAG, "configClass    " + response);
        try {
            ConfigBean configClass = new Gson().fromJson(response,
                    ConfigBean.class);
            // If the lookup yields null, switching on a null String throws NullPointerException,
            // which the catch below turns into an error for the listener.
            LogUtils.d(TAG, "chooseSdk    " + configClass.getPlatformInfo().get(sdkBean.getPlatform().getId()));
            switch (configClass.getPlatformInfo().get(sdkBean.getPlatform().getId())) {
                case "xunfei":
                    listener.onAdError("暂无广告");
                    break;
                case "baidu":
                    listener.onAdError("暂无广告");
                    break;
                case "chuanshanjia":
                    listener.onAdError("暂无广告");
                    break;
                case "guangdiantong":
                    listener.onAdError("暂无广告");
                    break;
                case "oneway":
                    listener.onAdError("暂无广告");
                    break;
                case "inmobi":
                    listener.onAdError("暂无广告");
                    break;
                default:
                    // A name not listed here falls back to the slot stored by an earlier load and
                    // is not stored itself, so the fallback never comes back to it.
                    cache("配置错误");
                    return;

            }
            // Only names listed in the switch reach this point, and they store the slot under the
            // same keys that cache reads on a later failed head request.
            CommonFilter.keepPosId(this.activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdError(e.toString() + "配置错误,请联系运营");
            // The report names the first slot of getHeadData, whichever slot was being tried.
            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0))
                    , Constant.getPosId(getHeadData.getSdk().get(0)));
        }
        if (processer == null) {
            return;
        }
        // Platform 162 takes its app id from the third-party config
        String appId = sdkBean.getPlatform().getId() == 162
                ? getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId())
                : Constant.getAppId(sdkBean);
        processer.absReward(vg,appId,
                Constant.getPosId(sdkBean),
                orientation,userId,
                new WmRewardOrdinaryListener() {
                    @Override
                    public void onAdClick() {
                        // The flag is set in initRequestWay, so only the first click after a load
                        // starts is reported.
                        if (isOnClick) {
                            reportHelper.ClickAd(requestId);
                            isOnClick = false;
                        }
                    }

                    @Override
                    public void onAdCurrentPosition(long time) {

                    }

                    @Override
                    public void onAdError(String msg) {
                        LogUtils.d("WMSplashad  processerF", msg);
                        // Way 3 comes from filtPrecesser when the sdk is tried before the API.
                        if (way == 3) {
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(appToken).append(",").append(appSign);
                            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                            // The first slot's failure is reported as not over because the API
                            // attempt follows; only the API's nextAd ends the load.
                            reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                    Constant.getPosId(getHeadData.getSdk().get(0)));
                            wmApiProcesser.rewardOrdinaryApi(vg,
                                    stringBuilder.toString(), posId, requestId,
                                    new SelfApiListener() {
                                        @Override
                                        public void nextAd() {
                                            listener.onAdError("暂无广告");
                                        }
                                    }, listener, true, "0", "0");
                        } else if (way == 2) {
                            // Way 2 is the plain sdk route, which gets one retry on the second
                            // slot when the head answer lists one.
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                            if (getHeadData != null
                                    && getHeadData.getSdk().size() > 1
                                    && getHeadData.getSdk().get(1) != null) {
                                reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                                // Way 4 with the flag false marks the second slot, so its failure
                                // and show are reported against index 1; only this call makes that
                                // pairing, and it runs after the size check above.
                                checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                            } else {
                                listener.onAdError(msg);
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                            }
                        } else if (way == 4) {
                            // A set flag means the first slot was the last attempt, either after
                            // the API or from cache.
                            if (isApiBackflow) {
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)),
                                        Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                            listener.onAdError(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // Shows are reported against index 1 only for the second-slot retry, and
                        // against the first slot otherwise.
                        if (way == 4) {
                            if (isApiBackflow) {
                                reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)),
                                        Constant.getPosId(getHeadData.getSdk().get(1)));

                            }
                        } else {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)),
                                    Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                        listener.onAdShow();
                    }

                    @Override
                    public void onVideoCompleted() {
                        listener.onVideoCompleted();
                    }
                });
    }

    /**
     * Serves head way 3. Priority 1 tries the API first and, when it has no ad, runs the first sdk
     * slot as the last attempt. Any other priority tries the first sdk slot with way 3, whose
     * failure falls back to the API.
     */
    private void filtPrecesser(ViewGroup vg, String appToken, String appSign, String posId, WmRewardOrdinalListener listener) {
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority());
        if (getHeadData.getPriority() == 1) {
            StringBuilder  stringBuilder = new StringBuilder();
            stringBuilder.append(appToken).append(",").append(appSign);
            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.rewardOrdinaryApi(vg, stringBuilder.toString(), posId, requestId,new SelfApiListener(){
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    getNextAd(vg, true, 4);
                }
            }, this.listener,false,"0","0");
        } else {
            LogUtils.d(TAG, "nextAd  getHeadData.getSdk()" + getHeadData.getSdk());
            if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
                checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
            } else {
                //数据为空
                this.listener.onAdError("暂无激励视频广告");
            }
        }
    }

    private void getNextAd(ViewGroup vg, boolean isApiBackflow, int way) {
        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            // Views already in the container are cleared before the sdk slot loads, with its
            // minimum height first set to Constant.bannerHeight.
            if (vg.getChildCount() > 0) {
                vg.setMinimumHeight(Constant.bannerHeight);
                vg.removeAllViews();
            }
            // The first slot is always the one used here, with the caller's flag and way.
            checkConfigHandler(getHeadData.getSdk().get(0), isApiBackflow, way);
        } else {
            listener.onAdError("服务器配置出错");
        }
    }

    /**
     * Routes by the head's way: 1 is the API alone with no sdk fallback, 3 goes through
     * filtPrecesser, and any other value, for example 5, is run as way 2, the first sdk slot with
     * the second as its retry.
     */
    private void handlerApiOrSdk() {
        int way = getHeadData.getWay();
        List<SdkBean> sdks = getHeadData.getSdk();
        switch (way) {
            case 1:
                //Api
                StringBuilder  stringBuilder = new StringBuilder();
                stringBuilder.append(appToken).append(",").append(appSign);
                WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                wmApiProcesser.rewardOrdinaryApi(vg, stringBuilder.toString(), posId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        listener.onAdError("暂无激励视频广告");
                    }
                }, listener,true,"0","0");
                break;
            case 3:
                //sdk走API
                if (sdks == null || sdks.size() == 0) {
                    listener.onAdError("服务器配置出错");
                    return;
                }
                filtPrecesser(vg, appToken, appSign, posId, listener);
                break;

            default:
                //sdk
                if (sdks == null || sdks.size() == 0) {
                    listener.onAdError("服务器配置出错");
                    return;
                }
                checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                break;
        }
    }

    /**
     * Posts the head request as JSON with a 5 second connect timeout. A network error hands over
     * to cache, and a parsed answer goes to handlerApiOrSdk.
     */
    private void initRequestWay(ViewGroup vg) {
        this.vg = vg;
        isOnClick = true;
        HeadRequestBean headRequestBean = Constant.getHeadBean(activity,appToken,appSign,posId);
        Constant.errorLoad(activity, appToken);
        // Recorded before sending, so the ReportHelper timing covers the whole round trip.
        startRequestTime = System.currentTimeMillis();
        LogUtils.d(TAG, "splashad sdk.api  " + new Gson().toJson(headRequestBean) + "   " + posId);
        OkHttpUtils.postString().addHeader("Content-type", "application/json").url(Constant.baseApi + Constant.getSdkOrApi).content(new Gson().toJson(headRequestBean)).build().connTimeOut(5 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError" + id + "  " + e.getMessage());
                        if (e != null) {
                            // Only the network failure path reaches cache; a parse failure below
                            // ends the load instead.
                            cache(e.toString());
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d(TAG, "onResponse     " + response);
                        reponseTime = System.currentTimeMillis();
                        try {
                            Gson gson = new Gson();
                            getHeadData = gson.fromJson(response, GetHeadData.class);
                            // A new ReportHelper replaces any earlier one and is tied to this
                            // answer and its timings.
                            reportHelper = new ReportHelper(getHeadData, posId, startRequestTime, reponseTime);
                        } catch (Exception e) {
                            if (e != null) {
                                Constant.exReport(e.toString());
                            }
                            listener.onAdError("数据解析错误");
                            return;
                        }
                        // isEmpty returns an empty message for a usable answer and otherwise the
                        // error text that is given to the listener.
                        String msg = CommonFilter.isEmpty(getHeadData);
                        // An empty answer parses to null, which isEmpty has already refused.
                        requestId = getHeadData == null ? null : getHeadData.getRequestId();
                        if (!TextUtils.isEmpty(msg)) {
                            listener.onAdError(msg);
                        } else {
                            handlerApiOrSdk();
                        }
                    }
                });
    }

    /**
     * Releases the processor if one was set, and does nothing otherwise.
     */
    public void onDestroy() {
        if (processer != null) {
            processer.rewardDestroy();
        }
    }
}
