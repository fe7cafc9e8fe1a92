/*
 * Loads and shows one rewarded video ad, choosing between a direct API path and third-party SDKs
 * by what a head request returns. The constructor checks its arguments and calls initRequestWay,
 * which posts the head request; the parsed GetHeadData, requestId and a ReportHelper become shared
 * state for every later step, and if the request fails, cache rebuilds a single SDK entry from
 * SharedPreferences. handlerApiOrSdk then picks the API, the first SDK entry, or a priority order.
 * Each SDK attempt goes through checkConfigHandler and then chooseSdk, which builds a processer by
 * reflection, saves the slot, and calls absReward with a listener whose `way` value decides the
 * fallback and the report arguments. onDestroy releases whichever processer was built last.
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
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.csj.CSJWMRewardVideoProcesser;
import com.talnobex.gdt.TengxunWMRewardVideoProcesser;
import com.talnobex.inmobi.InmobiWMRewardVideoProcesser;
import com.talnobex.oneway.OnewayWMRewardVideoProcesser;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class WMRewardVideoAd {

    private static final String TAG = "WMRewardVideoAd";
    private Activity activity;
    private AbsRewardVideoProcesser processer;
    private String appToken;
    private String appSign;
    private String posId;
    private GetHeadData getHeadData;
    private int orientation;
    private ReportHelper reportHelper;
    private String requestId;
    private long startRequestTime;
    private long reponseTime;
    private ViewGroup vg;
    private WmRewardListener listener;
    /**
     * Keys under which chooseSdk (through CommonFilter.keepPosId) saves the app id, slot id and
     * platform id, and under which cache reads them back, in the preferences file named by TAG.
     */
    private String SPAPP = "APPID";
    private String SPPOS = "POSID";
    private String PLATFORM = "PLATFORM";
    private String userId;
    /**
     * First argument to the report calls: "1" when no further attempt follows the reported one,
     * "0" when the flow moves on to the API or to a second SDK entry.
     */
    private String IS_OVER = "1";
    private String NOT_OVER = "0";

    /**
     * With a null listener nothing is stored and no request is made; every other problem is
     * reported through the listener, never thrown, and vg is only stored once initRequestWay runs.
     */
    public WMRewardVideoAd(Activity activity, ViewGroup vg, String appToken, String appSign, String adslotId, int orientation, String userId, WmRewardListener listener) {
        if (null != listener) {
            this.listener = listener;
            if (activity == null || appToken == null || null == appToken || null == appSign || null == adslotId) {
                listener.onAdError("有必须参数为空");
            } else {
                this.activity = activity;
                this.appToken = appToken;
                this.appSign = appSign;
                this.posId = adslotId;
                this.userId = userId;
                this.orientation = orientation;
                initRequestWay(vg);
            }

        }
    }

    /**
     * Falls back to the platform, app and slot saved by the last chosen SDK. All three must be
     * present and the platform non-zero, otherwise the given error is passed on. Without head
     * data the saved slot stands in as the only SDK entry, which chooseSdk and the reports read.
     */
    private void cache(String error) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String appId = sharedPreferences.getString(SPAPP, "");
        String posId = sharedPreferences.getString(SPPOS, "");
        int type = sharedPreferences.getInt(PLATFORM, 0);

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && type != 0) {
            GetHeadData.SdkBean sdkBean = new GetHeadData.SdkBean();
            GetHeadData.SdkBean.AppBean app = new GetHeadData.SdkBean.AppBean();
            app.setAppId(appId);
            GetHeadData.SdkBean.AdslotBean adslot = new GetHeadData.SdkBean.AdslotBean();
            adslot.setAdslotId(posId);
            GetHeadData.SdkBean.PlatformBean platform = new GetHeadData.SdkBean.PlatformBean();
            platform.setId(type);
            sdkBean.setApp(app);
            sdkBean.setAdslot(adslot);
            sdkBean.setPlatform(platform);
            // Head data that was already parsed is kept, so the reports still read the server's
            // first entry rather than the cached one.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                // A ReportHelper exists only once a head response has parsed; on the error path
                // one is built here, with the current time as the response time.
                reportHelper = new ReportHelper(getHeadData, this.posId, startRequestTime, System.currentTimeMillis());
            }
            // Way 4 with isApiBackflow true makes a failure or a show report the first entry as
            // final, and nothing follows a failure.
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (listener != null)
                listener.onAdError("failed:" + error);
        }

    }

    /**
     * Priority 1 tries the API first; if it has no ad, nextAd clears the container and tries the
     * first SDK entry as way 4. Any other priority tries the first SDK entry as way 3, so its
     * failure falls back to the API.
     */
    private void filtPrecesser(ViewGroup vg, String appToken, String appSign, String posId, WmRewardListener listener) {
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority() + "    " + appToken + "   " + appSign);
        if (getHeadData.getPriority() == 1) {//不填充走sdk
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(appToken).append(",").append(appSign);
            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.rewardApi(this.vg, stringBuilder.toString(), posId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    getNextAd(vg, true, 4);
                }
            }, this.listener, false, "0", "0");
        } else {//不填充走api
            LogUtils.d(TAG, "nextAd  getHeadData.getSdk()" + getHeadData.getSdk());
            if (null != getHeadData.getSdk() && getHeadData.getSdk().size() != 0) {
                checkConfigHandler(getHeadData.getSdk().get(0), false, REQUEST_SDK_ERROR);
            } else {
                this.listener.onAdError("暂无激励视频广告");
            }
        }
    }

    /**
     * Value 3 is the way code for an SDK attempt that falls back to the API.
     */
    private int REQUEST_SDK_ERROR = 3;

    /**
     * Views left in the container by the API attempt are removed before the SDK is given the same
     * container.
     */
    private void getNextAd(ViewGroup vg, boolean isApiBackflow, int way/*1:single_api;2:sdk 回流到 sdk;3:sdk 回流到 api ; 4：api 回流到sdk*/) {
        if (null != getHeadData.getSdk() && getHeadData.getSdk().size() != 0) {
            if (vg.getChildCount() > 0) {
                vg.setMinimumHeight(Constant.bannerHeight);
                vg.removeAllViews();
            }
            checkConfigHandler(getHeadData.getSdk().get(0), isApiBackflow, way);
        } else {
            listener.onAdError("服务器配置出错");
        }
    }

    /**
     * 1 .检查配置
     * 2 .建立对应sdk
     * 3 激励视频广告的处理
     * 4 存入SP
     */
    private void checkConfigHandler(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way) {
        // The config is fetched again for every SDK attempt. A response without platform info or
        // config info ends the attempt with an error; one that fails to parse ends it with no
        // listener callback.
        OkHttpUtils.get().url(Constant.getConfig + "token=" + appToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onAdError("暂无广告");
                LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                    // Parsed here only to check for platform info and config info; chooseSdk
                    // parses the same raw response again.
                    ConfigBean configBeanP = new Gson().fromJson(response, ConfigBean.class);
                    if (null != configBeanP && null != configBeanP.getPlatformInfo() && !TextUtils.isEmpty(configBeanP.getConfigInfo())) {
                        chooseSdk(sdkBean, isApiBackflow, way, response);
                    } else {
                        listener.onAdError("暂无广告");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The platform id of the entry is the key into the config's platformInfo map, and the name
     * found there selects the processer class. A missing name makes the switch throw a
     * NullPointerException, which lands in the catch below.
     */
    private void chooseSdk(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way, String response) {
        if (null == getHeadData || null == getHeadData.getSdk() || getHeadData.getSdk().size() == 0) {
            listener.onAdError("暂无广告");
        } else {
            LogUtils.d(TAG, "configClass    " + response);
            // A platform that builds no processer loads nothing, not the one of an earlier attempt.
            processer = null;
            try {

                ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
                LogUtils.d(TAG, "chooseSdk    " + configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
                switch (configBean.getPlatformInfo().get(sdkBean.getPlatform().getId())) {
                    case "guangdiantong":
                        Constructor<?> cons = Class.forName("com.talnobex.gdt.TengxunWMRewardVideoProcesser").getConstructor(Activity.class);
                        processer = (TengxunWMRewardVideoProcesser) cons.newInstance(activity);
                        break;
                    // For this name and "xunfei" the error goes to the caller, yet the slot is
                    // still saved below, and with no processer nothing is loaded.
                    case "baidu":
                        listener.onAdError("暂无广告");
                        break;
                    case "oneway":
                        Constructor<?> conOneway = Class.forName("com.talnobex.oneway.OnewayWMRewardVideoProcesser").getConstructor(Activity.class);
                        processer = (OnewayWMRewardVideoProcesser) conOneway.newInstance(activity);
                        break;
                    case "inmobi":
                        Constructor<?> conInmobi = Class.forName("com.talnobex.inmobi.InmobiWMRewardVideoProcesser").getConstructor(Activity.class);
                        processer = (InmobiWMRewardVideoProcesser) conInmobi.newInstance(activity);
                        break;
                    case "chuanshanjia":
                        // A "chuanshanjia" slot is used only when its video type is 2; any other
                        // type ends with an error before the slot is saved.
                        if(sdkBean.getAdslot().getVideoType() != 2){
                            listener.onAdError("代码位不匹配");
                            return;
                        }
                        Constructor<?> con = Class.forName("com.talnobex.csj.CSJWMRewardVideoProcesser").getConstructor(Activity.class);
                        processer = (CSJWMRewardVideoProcesser) con.newInstance(activity);
                        break;
                    case "xunfei":
                        listener.onAdError("暂无广告");
                        break;
                    default:
                        // An unknown platform name falls back to the cached slot and is not saved
                        // itself, so the fallback never comes back to it.
                        cache("配置错误");
                        return;
                }
                // Runs after every case that breaks, so the slot of the last platform reached is
                // what cache falls back to later.
                CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onAdError(e.toString() + "配置错误,请联系运营");
                // A reflection failure reports the first entry as final, whichever entry was being
                // tried.
                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
            }

            if (null != processer) {
                String appId = "";
                // For platform id 162 the app id comes from the third-party config list instead of
                // from the entry itself.
                if (sdkBean.getPlatform().getId() == 162) {
                    appId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
                } else {
                    appId = Constant.getAppId(sdkBean);
                }
                // The app id and slot id of this entry, with the orientation and user id from the
                // constructor, go to the processer; its events are forwarded to the caller's
                // listener and reported.
                processer.absReward(vg, appId, Constant.getPosId(sdkBean), orientation, userId, new com.talnobex.common.WmRewardListener() {
                    @Override
                    public void onAdError(String message) {
                        LogUtils.d("WMSplashad  processerF", message);
                        // Way 3: the SDK failure is reported as not final and the API gets one
                        // try; if it has no ad either, the caller gets the error.
                        if (way == 3) {//sdk回流到 api
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(appToken).append(",").append(appSign);
                            WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                            reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            wmApiProcesser.rewardApi(vg, stringBuilder.toString(), posId, requestId, new SelfApiListener() {
                                @Override
                                public void nextAd() {
                                    listener.onAdError("暂无广告");
                                }
                            }, listener, true, "0", "0");
                        } else if (way == 2) {//sdk回流到sdk
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                            if (null != getHeadData && getHeadData.getSdk().size() > 1 && null != getHeadData.getSdk().get(1)) {
                                reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                                checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                            } else {
                                listener.onAdError(message);
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            }
                        } else if (way == 4) {
                            if (isApiBackflow) {
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                            listener.onAdError(message);
                        }
                    }

                    @Override
                    public void onAdBarClick() {

                        listener.onAdBarClick();
                        // requestId is null when the head request failed and the cached slot is
                        // being shown.
                        reportHelper.ClickAd(requestId);
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onAdShow() {
                        // The show report names the same entry that a failure report would for
                        // this way.
                        if (way == 4) {
                            if (isApiBackflow) {
                                reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                        } else {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                        listener.onAdShow();
                    }

                    @Override
                    public void onVideoCompleted() {
                        listener.onVideoCompleted();
                    }

                    @Override
                    public void onRewardVertify(String b) {
                        listener.onRewardVertify(b);
                    }
                });
            }

        }
    }

    /**
     * Way 1 serves only from the API, way 3 follows the priority in filtPrecesser, and any other
     * value runs the SDK chain from the first entry as way 2. Case 3 still matches although it is
     * written after default.
     */
    private void handlerApiOrSdk() {
        int way = getHeadData.getWay();
        List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
        switch (way) {
            case 1:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(appToken).append(",").append(appSign);
                WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                // The API is the only source here, so having no ad ends the request with an error.
                wmApiProcesser.rewardApi(vg, stringBuilder.toString(), posId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        listener.onAdError("暂无激励视频广告");
                    }
                }, listener, true, "0", "0");
                break;
            default:
                if (null == sdk || sdk.size() == 0) {
                    listener.onAdError("服务器配置出错");
                } else {
                    checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                }

                break;
            case 3:
                if (null == sdk || sdk.size() == 0) {
                    listener.onAdError("服务器配置出错");
                } else {
                    filtPrecesser(vg, appToken, appSign, posId, listener);
                }
                break;
        }
    }

    /**
     * vg is stored first because every later step, including the cache path, reads it from the
     * field.
     */
    private void initRequestWay(ViewGroup vg) {
        this.vg = vg;

        HeadRequestBean headRequestBean = Constant.getHeadBean(activity, appToken, appSign, posId);
        Constant.errorLoad(activity, appToken);
        // Start of the head request, later given to ReportHelper with the response time.
        startRequestTime = System.currentTimeMillis();
        LogUtils.d(TAG, "splashad sdk.api  " + new Gson().toJson(headRequestBean) + "   " + posId);
        OkHttpUtils.postString().
                addHeader("Content-type", "application/json").
                url(Constant.baseApi + Constant.getSdkOrApi).
                content(new Gson().toJson(headRequestBean)).
                build().
                connTimeOut(5000).
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError" + id + "  " + e.getMessage());
                        if (null != e) {
                            // Any network failure takes the cached slot, which either shows an ad
                            // or passes this error on.
                            cache(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d(TAG, "onResponse     " + response);

                        reponseTime = System.currentTimeMillis();
                        try {
                            // Each response replaces the head data and builds a fresh ReportHelper
                            // that all later reports use.
                            getHeadData = new Gson().fromJson(response, GetHeadData.class);
                            reportHelper = new ReportHelper(getHeadData, posId, startRequestTime, reponseTime);
                        } catch (Exception e) {
                            if (null != e) {
                                Constant.exReport(e.toString());
                            }
                            listener.onAdError("数据解析错误");
                            return;
                        }
                        // A non-empty result is the reason the parsed data is refused, and it is
                        // passed to the caller unchanged.
                        String validJson = CommonFilter.isEmpty(getHeadData);
                        // requestId is kept even when validation fails; an empty answer parses to
                        // null, which the validation has already refused.
                        requestId = null == getHeadData ? null : getHeadData.getRequestId();
                        if (!TextUtils.isEmpty(validJson)) {
                            listener.onAdError(validJson);
                        } else {
                            handlerApiOrSdk();
                        }
                    }
                });
    }

    /**
     * Only the processer from the last SDK attempt is released; an API-only flow has none.
     */
    public void onDestroy() {
        if (processer != null) {
            processer.rewardDestroy();
        }
    }
}
