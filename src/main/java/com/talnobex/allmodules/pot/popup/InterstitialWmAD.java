/*
 * Loads one interstitial ad for a slot through a chain of fallbacks. LoadAd posts a head request,
 * and the parsed answer decides whether handlerApiOrSdk loads a self-served API ad, a third-party
 * SDK entry, or an order chosen by priority. Each SDK attempt goes through checkConfigHandler,
 * which fetches a config mapping platform ids to names, and then chooseSdk, which builds the
 * matching processor by reflection. The method code passed along picks what a failure triggers
 * next. getHeadData, reportHelper, requestId and the wmAd/processer pair are shared across these
 * asynchronous steps, and showAd, closeAd and destroyAd act on that pair.
 */
package com.talnobex.allmodules.pot.popup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ConfigBean;
import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.ssp.interstitial.WMSelfInterstitialAd;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 插屏广告对外主调用类
 */

public class InterstitialWmAD {

    /**
     * JSON body posted by LoadAd; built in initWmAdListener and rebuilt in LoadAd if it is still
     * null.
     */
    private HeadRequestBean headRequestBean;
    private Gson gson;
    /**
     * Parsed head response; the order of its SDK list matters, since index 0 is the first SDK
     * tried and index 1 is the fallback used by method 2.
     */
    private GetHeadData getHeadData;
    /**
     * Joined as "token,sign" for API loads; mAppToken also forms the config request query.
     */
    private String mAppToken, mAppSign;
    private AbsInterstitialADListener listener;
    private ReportHelper reportHelper;
    private String appToken, appSign;
    private Activity activity;
    /**
     * Third-party processor for the current attempt; chooseSdk and the API fallbacks keep it
     * exclusive with wmAd.
     */
    private AbstractWMPopupSDKProcessor processer;
    /**
     * Self-served API ad for the current attempt, created by WmApiProcesser.topupApi.
     */
    private WMSelfInterstitialAd wmAd;
    private String adslotId;
    /**
     * Also names the SharedPreferences file that cache reads and chooseSdk writes through
     * CommonFilter.keepPosId.
     */
    private String TAG = "InterstitialWmAD";
    private String requestId;
    /**
     * Set true once in initWmAdListener and cleared after the first reported click, so this
     * instance reports at most one click however many ads it loads.
     */
    private boolean isOnClick;
    private long startRequestTime, reponseTime;
    private String SPAPP = "APPID", SPPOS = "POSID", PLATFORM = "PLATFORM";
    /**
     * First argument to the report calls; NOT_OVER is sent only when another attempt follows the
     * failure, IS_OVER when the chain ends or an ad shows.
     */
    private String IS_OVER = "1", NOT_OVER = "0";

    /**
     * When any argument is null, initWmAdListener assigns no fields, so activity, gson and the ids
     * stay null.
     */
    public InterstitialWmAD(Activity activity, String appToken, String appSign, String adslotId) {
        this.initWmAdListener(activity, appToken, appSign, adslotId);
    }


    /**
     * 当请求失败是如果缓存存了相应的配置，启动缓存请求
     */
    private void cache(String msg) {
        // Reached only from a failed head request. It replays the SDK entry that the last
        // successful chooseSdk persisted.
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String appId = preferences.getString(SPAPP, "");
        String posId = preferences.getString(SPPOS, "");
        int platformId = preferences.getInt(PLATFORM, 0);
        // A platform id of 0 is the default for a missing entry, so all three values must have
        // been stored by an earlier chooseSdk. isApiBackflow true with method 4 makes this a last
        // attempt with no further fallback. Without head data the stored entry stands in as the
        // only SDK entry, which chooseSdk and the reports read.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && platformId != 0) {
            GetHeadData.SdkBean sdkBean = new GetHeadData.SdkBean();
            GetHeadData.SdkBean.AppBean appBean = new GetHeadData.SdkBean.AppBean();
            appBean.setAppId(appId);
            GetHeadData.SdkBean.AdslotBean adslotBean = new GetHeadData.SdkBean.AdslotBean();
            adslotBean.setAdslotId(posId);
            GetHeadData.SdkBean.PlatformBean platformBean = new GetHeadData.SdkBean.PlatformBean();
            platformBean.setId(platformId);
            sdkBean.setApp(appBean);
            sdkBean.setAdslot(adslotBean);
            sdkBean.setPlatform(platformBean);
            // Head data from an earlier response on this instance is kept, so the reports and
            // index reads in chooseSdk use that list rather than the cached entry.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                // The current time stands in as the response time because no response arrived.
                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, System.currentTimeMillis());
            }
            // This still needs the config request to succeed; if it fails, the listener gets
            // onNoAd from checkConfigHandler.
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (listener != null) {
                listener.onNoAd("failed:" + msg);
            }
        }
    }


    /**
     * 根据配置选择合适的广告
     */
    private void chooseSdk(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int method, String config) {
        // Guards the index 0 reads in the report calls below.
        if (getHeadData == null || getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            listener.onNoAd("暂无广告");
            return;
        }
        // At most one of wmAd and processer is kept non-null, so showAd, closeAd and destroyAd act
        // on the ad that is actually loading; a platform that builds no processor loads nothing.
        wmAd = null;
        processer = null;
        try {
            // The config text was already parsed in checkConfigHandler; it is parsed again here
            // from the raw response.
            ConfigBean configBean = gson.fromJson(config, ConfigBean.class);
            LogUtils.d(TAG, "chooseSdk    " + configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
            // The platform id is looked up in the name map. A missing id yields null, and
            // switching on a null String throws NullPointerException, which the catch below turns
            // into a configuration error.
            switch (configBean.getPlatformInfo().get(sdkBean.getPlatform().getId())) {
                case "baidu":
                    // Loaded by class name, so a platform module absent from the build throws
                    // ClassNotFoundException into the catch instead of failing at compile time.
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.bd.BaiduWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "chuanshanjia":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.csj.CSJWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "guangdiantong":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.gdt.TengxunWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "xunfei":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.xunfei.XunfeiWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "google_AdMob":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.admob.AdmobWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "xiaomi":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.xiaomi.XiaomiWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;
                case "inmobi":
                    processer = (AbstractWMPopupSDKProcessor) Class.forName("com.talnobex.inmobi.InmboiWMPopupSDKProcesser").getConstructor(Activity.class).newInstance(activity);
                    break;

                default:
                    listener.onNoAd("找不到符合类型的广告");
                    break;
            }
            //缓存项目信息
            CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onNoAd("配置错误");
            }
            // Assumes getHeadData has at least one entry, which the guard at the top ensures.
            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
        }

        // Non-null only when one of the named cases built a processor without throwing.
        if (processer != null) {
            String appId;

            //获取存放当前appId，三方如果需要就使用
            if (sdkBean.getPlatform().getId() == 162) {
                appId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
            } else {
                appId = Constant.getAppId(sdkBean);
            }

            // The wrapper forwards each event to the caller's listener and adds reporting and the
            // fallback chosen by method.
            processer.topup(appId, Constant.getPosId(sdkBean), new AbsInterstitialADListener() {
                @Override
                public void onADClicked() {
                    listener.onADClicked();
                    // Forwards every click but reports only the first (see isOnClick).
                    if (isOnClick) {
                        reportHelper.ClickAd(requestId);
                        isOnClick = false;
                    }
                }

                @Override
                public void onAdDismiss() {
                    listener.onAdDismiss();
                }

                @Override
                public void onAdOpen() {
                    // Method 4 with isApiBackflow false comes only from the method 2 fallback,
                    // which loads entry 1, so entry 1 is reported. isApiBackflow true comes from
                    // cache or the API-first path, which load entry 0.
                    if (method == 4) {
                        if (isApiBackflow) {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {
                            reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                    } else {
                        reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));

                    }
                    listener.onAdOpen();
                }

                @Override
                public void onNoAd(String m) {
                    // Method 3 means an SDK-first priority run. When entry 0 fails, an API load
                    // follows, and its nextAd ends the chain with onNoAd.
                    if (method == 3) {//sdk回流到api
                        reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");
                        StringBuilder s = new StringBuilder();
                        s.append(mAppToken).append(",").append(mAppSign);
                        WmApiProcesser apiProcesser = new WmApiProcesser(activity);
                        wmAd = apiProcesser.topupApi(s.toString(), adslotId, requestId, new SelfApiListener() {
                            @Override
                            public void nextAd() {
                                Log.d(TAG, "暂无广告");
                                listener.onNoAd("暂无广告");
                            }
                        }, listener, true, "0", "0");
                        wmAd.loadAd();
                        // Cleared so showAd, closeAd and destroyAd reach the API ad rather than
                        // the failed processor.
                        processer = null;
                    } else if (method == 2) {
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                        if (getHeadData != null && getHeadData.getSdk().size() > 1 && getHeadData.getSdk().get(1) != null) {
                            reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                        } else {
                            listener.onNoAd(m);
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                    } else if (method == 4) {
                        if (isApiBackflow) {
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {
                            reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                        listener.onNoAd(m);
                    }
                }

                @Override
                public void onReceive() {
                    LogUtils.d(TAG, "onNoAd   onReceive   ");
                    listener.onReceive();
                }
            });
            // Clears any API ad left by an earlier step so only the new processor is acted on
            // before it starts loading.
            wmAd = null;
            processer.loadAd();

        }
    }

    /**
     * The parameters shadow the fields of the same names. Priority 1 tries the API first and falls
     * back to SDK entry 0 as a final step; any other priority tries SDK entry 0 first with method
     * 3, so the API is the fallback.
     */
    private void filtPrecesser(GetHeadData getHeadData, String mAppToken, String mAppSign, String adslotId) {
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority() + "    " + mAppToken + "   " + mAppSign);
        if (getHeadData.getPriority() == 1) {
            StringBuilder s = new StringBuilder();
            s.append(mAppToken).append(",").append(mAppSign);
            WmApiProcesser apiProcesser = new WmApiProcesser(activity);
            wmAd = apiProcesser.topupApi(s.toString(), adslotId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    // Called when the API has no fill; isBack true makes onAdOpen and onNoAd
                    // report entry 0 as the end of the chain.
                    getNextAd(true, 4);
                }
            }, listener, false, "0", "0");
            wmAd.loadAd();
            processer = null;
        } else {
            LogUtils.d(TAG, "nextAd  getHeadData.getSdk()" + getHeadData.getSdk());
            // handlerApiOrSdk already rejects an empty list before calling here; this check
            // repeats it for direct calls.
            if (getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
                listener.onNoAd("暂无广告");
            } else {
                checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
            }
        }

    }

    /**
     * 优先级错误或者竞价失败的时候选择回流状态
     *
     * @param isBack 是否为api回流
     */
    private void getNextAd(boolean isBack, int method) {
        // Reads the head data field, so it must run after a response has been parsed.
        List<GetHeadData.SdkBean> sdkBeans = getHeadData.getSdk();
        if (sdkBeans == null || sdkBeans.size() == 0) {
            if (listener != null) {
                listener.onNoAd("服务器配置出错");
            }
            return;
        }
        checkConfigHandler(getHeadData.getSdk().get(0), isBack, method);

    }

    /**
     * 根据配置选择api或者sdk
     */
    private void handlerApiOrSdk(String appToken, String appSign) {
        // Way 1 loads only the API ad, and way 3 defers to filtPrecesser. Any other value, 2
        // included, tries SDK entry 0 with method 2 so entry 1 can follow.
        int way = getHeadData.getWay();
        List<GetHeadData.SdkBean> sdkBeans = getHeadData.getSdk();
        LogUtils.d(TAG, way + "  " + new Gson().toJson(getHeadData));
        // The default label sits before case 3 in the source, but a switch matches case 3 by
        // value, so way 3 still reaches filtPrecesser.
        switch (way) {
            case 1:
                StringBuilder s = new StringBuilder();
                s.append(appToken).append(",").append(appSign);
                WmApiProcesser apiProcesser = new WmApiProcesser(activity);
                wmAd = apiProcesser.topupApi(s.toString(), adslotId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        if (listener != null) {
                            listener.onNoAd("暂无广告");
                        }
                    }
                }, listener, true, "0", "0");
                wmAd.loadAd();
                processer = null;
                break;
            default:
                if (sdkBeans == null || sdkBeans.size() == 0) {
                    if (listener != null) {
                        listener.onNoAd("服务器配置出错");
                    }
                    return;
                }
                checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                break;
            case 3:
                if (sdkBeans == null || sdkBeans.size() == 0) {
                    listener.onNoAd("服务器配置出错");
                    return;
                }
                /**
                 *判断优先级
                 */
                filtPrecesser(getHeadData, appToken, appSign, adslotId);

                break;
        }


    }

    //初始化广告参数
    private void initWmAdListener(Activity activity, String appToken, String appSign, String adslotId) {
        // The check runs in the constructor, before setAbsInterstitialADListener can be called.
        if (activity == null || appToken == null || appSign == null || adslotId == null) {
            Log.d(TAG, "有必须参数为空");
            if (listener != null) {
                listener.onNoAd("有必须参数为空");
            }
        } else {
            isOnClick = true;
            this.activity = activity;
            this.adslotId = adslotId;
            this.appToken = appToken;
            this.appSign = appSign;
            this.mAppToken = appToken;
            this.mAppSign = appSign;

            // Constant.appId is static, so the last constructed instance sets it for every caller.
            Constant.appId = appToken;
            // The user agent is read once per process from a throwaway WebView. Android requires
            // WebView creation on the main thread, so the constructor must run there the first
            // time.
            if (TextUtils.isEmpty(Constant.ua)) {
                Constant.ua = new WebView(activity).getSettings().getUserAgentString();

            }
            headRequestBean = Constant.getHeadBean(activity, appToken, appSign, this.adslotId);
            gson = new Gson();
            Constant.errorLoad(activity, mAppToken);
        }
    }

    //api/sdk
    public void LoadAd() {
        if (headRequestBean == null) {
            headRequestBean = Constant.getHeadBean(activity, appToken, appSign, this.adslotId);
        }

        // Paired with the response time in ReportHelper, so each LoadAd restarts the timing.
        startRequestTime = System.currentTimeMillis();

        LogUtils.d(TAG, "splashad  sdk.api  " + new Gson().toJson(headRequestBean) + "   " + adslotId);
        // Posts the head bean as JSON with a 5000 ms connect timeout; the callbacks below continue
        // the chain asynchronously.
        OkHttpUtils.postString().addHeader("Content-type", "application/json").url(Constant.baseApi + Constant.getSdkOrApi).content(gson.toJson(headRequestBean)).build().connTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "  onError " + e.toString() + "  " + id);
                // Any network failure goes to the cached-entry path rather than straight to
                // onNoAd.
                cache(e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d(TAG, "  onResponse " + response + "  " + id);
                try {
                    getHeadData = gson.fromJson(response, GetHeadData.class);
                    reponseTime = System.currentTimeMillis();
                    // A new ReportHelper is built per response, so reports always refer to the
                    // latest head data and timing.
                    reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, reponseTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // e is never null inside a catch block, so the report always runs.
                    if (e != null) {
                        Constant.exReport(e.toString());
                    }
                    if (listener != null) {
                        listener.onNoAd("数据解析错误");
                    }
                    return;
                }

                // A non-empty string from the filter is a rejection reason sent to the caller as
                // is.
                String filter = CommonFilter.isEmpty(getHeadData);
                // requestId must be set before dispatch because the API loads and click reports
                // use it. An empty answer parses to null, which the filter has already refused.
                requestId = getHeadData == null ? null : getHeadData.getRequestId();
                if (!TextUtils.isEmpty(filter)) {
                    listener.onNoAd(filter);
                } else {
                    handlerApiOrSdk(appToken, appSign);
                }
            }
        });
    }

    /**
     * 检查配置文件
     */
    public void checkConfigHandler(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int method) {
        // Runs once per SDK attempt, so each fallback fetches the config again before chooseSdk.
        OkHttpUtils.get().url(Constant.getConfig + "token=" + mAppToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onNoAd("暂无广告");
                LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                    ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
                    // Both the platform map and a non-empty config info are required; without them
                    // the attempt ends with onNoAd and no fallback.
                    if (configBean != null && configBean.getPlatformInfo() != null && !TextUtils.isEmpty(configBean.getConfigInfo())) {
                        chooseSdk(sdkBean, isApiBackflow, method, response);
                    } else {
                        listener.onNoAd("暂无广告");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 关闭广告
     */
    public void closeAd() {
        // Both are checked, but the load steps leave at most one of them non-null.
        if (listener == null) {
            Log.d(TAG, "closeAd: 未初始化");
            return;
        }
        if (wmAd != null) {
            wmAd.onDismiss();
        }
        if (processer != null) {
            processer.closeAd();
        }
    }


    /**
     * Needs the listener to be set, like showAd and closeAd; otherwise it returns without
     * releasing either ad.
     */
    public void destroyAd() {
        if (listener == null) {
            Log.d(TAG, "closeAd: 未初始化");
            return;
        }
        if (wmAd != null) {
            wmAd.destroy();
        }
        if (processer != null) {
            processer.destroyAd();
        }
    }

    /**
     * Must be called before LoadAd, because most result paths call the listener without a null
     * check.
     */
    public void setAbsInterstitialADListener(AbsInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on whichever of wmAd or processer the latest load step left set, and does nothing when
     * neither is set.
     */
    public void showAd() {
        if (listener == null) {
            Log.d(TAG, "closeAd: 未初始化");
            return;
        }
        if (wmAd != null) {
            wmAd.showAd();
        }
        if (processer != null) {
            processer.showAd();
        }
    }


}
