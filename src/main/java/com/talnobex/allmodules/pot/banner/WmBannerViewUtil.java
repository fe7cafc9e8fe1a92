/*
 * Loads a banner ad into a caller's ViewGroup, then reloads it every 25 seconds until a refresh
 * finds the screen off. Each load posts a head request; its parsed GetHeadData picks, by way and
 * priority, between the own API processer and the SDK entries. Every SDK choice goes through
 * checkConfigHandler, which fetches the config before chooseSdk builds a processer and asks it for
 * a banner. If that banner fails, way decides the next step: 3 moves to the API, 2 moves to the
 * second SDK entry, and 4 stops. If the head request fails, the slot saved by the last successful
 * SDK choice is used instead. The fields getHeadData, reportHelper and requestId are set per head
 * answer and read by later callbacks, so onDestroy must be called to stop the refresh.
 */
package com.talnobex.allmodules.pot.banner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ConfigBean;
import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.ChooseSdkUtils;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmBannerListener;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Each instance serves one slot and reports every outcome to the single WmBannerListener passed to
 * its constructor.
 */
public class WmBannerViewUtil {
    /**
     * Also used as the SharedPreferences file name that keepPosId writes and cache reads.
     */
    private String TAG = "WmBannerViewUtil";

    /**
     * Set by the last chooseSdk, or null when that config failed; it is destroyed before each
     * refresh and in onDestroy.
     */
    private AbstractWMSDKProcessor processer;
    /**
     * The API processer from the latest API attempt, also destroyed on refresh and onDestroy.
     */
    private WmApiProcesser wmApiProcesser;
    private Activity activity;
    /**
     * Holds the appId given to the constructor; it is the token in the config URL and the first
     * half of the "appId,appSign" string on the SDK-to-API path.
     */
    private String mAppToken;
    private String mAppSign;
    private String adslotId;
    private ViewGroup viewGroup;
    /**
     * Replaced on each parsed head answer; cache only builds one when none exists, so an earlier
     * answer survives a later failed request.
     */
    private GetHeadData getHeadData;
    /**
     * Taken from the latest head answer and passed to every API request and to the click report.
     */
    private String requestId;
    private ReportHelper reportHelper;
    /**
     * Start of the current head request; together with responseTime it is passed to ReportHelper.
     */
    private long startRequestTime;
    private long responseTime;
    private WmBannerListener wmBannerListener;
    /**
     * Preference keys under which keepPosId stores, and cache reads, the last working app id, slot
     * id and platform id.
     */
    private String SPAPP = "APPID";
    private String SPPOS = "POSID";
    private String PLATFORM = "PLATFORM";
    /**
     * First argument of every report: IS_OVER when no further attempt follows, NOT_OVER when a
     * fallback is about to run.
     */
    private String IS_OVER = "1";
    private String NOT_OVER = "0";
    //判断点击上报， 避免同一个点击多次上报
    private boolean isOnClick;

    /**
     * Created without a Looper argument, so it posts to the thread that built this object, which
     * must have a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * A null listener only logs, and no load or refresh starts. Any other null argument gives noAd
     * and likewise starts nothing.
     */
    public WmBannerViewUtil(Activity activity, String appId, String appSign, String slotId, ViewGroup viewGroup, WmBannerListener listener) {
        if (listener == null) {
            Log.d(TAG, "监听器不能为空");
        } else {
            if (activity == null || viewGroup == null || appId == null || appSign == null || slotId == null) {
                Log.d(TAG, "有必须参数为空");
                listener.noAd("有必须参数为空");
            } else {
                this.activity = activity;
                this.adslotId = slotId;
                this.viewGroup = viewGroup;
                this.mAppSign = appSign;
                this.mAppToken = appId;
                this.wmBannerListener = listener;

                //去掉第三方的kd及包含的其他view对象
                CommonFilter.removeViewNoKD(this.viewGroup);

                Constant.appId = appId;
                // The user agent is read once per process from a throwaway WebView, so the first
                // construction must run on the main thread.
                if (TextUtils.isEmpty(Constant.ua)) {
                    Constant.ua = new WebView(activity).getSettings().getUserAgentString();
                }
                initWmAdListener(appId, appSign, slotId, wmBannerListener, this.viewGroup);
                // Only the first refresh is posted here; refreshRunnable reposts itself after each
                // reload.
                mHandler.postDelayed(refreshRunnable, 25000);//25秒后刷新
            }
        }
    }

    /**
     * Fallback when the head request fails. It reuses the app, slot and platform last saved by
     * keepPosId under this class's preferences. Platform 0 or an empty id counts as nothing saved
     * and ends in noAd. Without head data the saved entry stands in as the only SDK entry, which
     * chooseSdk and the reports read.
     */
    private void cache(String e) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String appId = sharedPreferences.getString(SPAPP, "");
        String posId = sharedPreferences.getString(SPPOS, "");
        int platform = sharedPreferences.getInt(PLATFORM, 0);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId) && platform != 0) {
            GetHeadData.SdkBean sdkBean = new GetHeadData.SdkBean();
            GetHeadData.SdkBean.AppBean appBean = new GetHeadData.SdkBean.AppBean();
            appBean.setAppId(appId);
            GetHeadData.SdkBean.AdslotBean adslotBean = new GetHeadData.SdkBean.AdslotBean();
            adslotBean.setAdslotId(posId);
            GetHeadData.SdkBean.PlatformBean platformBean = new GetHeadData.SdkBean.PlatformBean();

            platformBean.setId(platform);
            sdkBean.setApp(appBean);
            sdkBean.setAdslot(adslotBean);
            sdkBean.setPlatform(platformBean);
            // When earlier head data exists it is kept as is, and the saved entry is not added, so
            // reports still name that data's entry 0.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                // Without a head answer, the time of this fallback stands in for the response
                // time.
                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, System.currentTimeMillis());
            }
            // Way 4 with isApiBackflow true means a banner failure ends in noAd and reports name
            // entry 0.
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (wmBannerListener != null) {
                wmBannerListener.noAd("failed:" + e);
            }
        }
    }

    /**
     * Only proceeds when head data holds at least one SDK entry; the cache path puts its entry
     * there when no head request has succeeded.
     */
    private void chooseSdk(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way, String config) {
        if (getHeadData != null && getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            // A config that fails here loads nothing, not the processer of an earlier load.
            processer = null;
            try {
                // The config is the raw string that checkConfigHandler already checked, parsed
                // again here.
                ConfigBean configBean = new Gson().fromJson(config, ConfigBean.class);

                LogUtils.d(TAG, "chooseSdk    " + configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
                //穿山甲，或者其他自定义广告平台为空时的处理
                if (configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()).equals("chuanshanjia")) {
                    // The class is loaded by name and built through its Activity constructor; if
                    // the class is absent, the exception lands in the same catch.
                    Class<?> targetClass = Class.forName("com.talnobex.csj.CSJWMSDKProcesser");
                    Constructor constructor = targetClass.getConstructor(Activity.class);
                    processer = (AbstractWMSDKProcessor) constructor.newInstance(activity);
                } else {
                    processer = ChooseSdkUtils.getSdkProcesser(activity, configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
                }

                if (processer == null) {//sdk有问题
                    // 错误日志上报
                    reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));

                    wmBannerListener.noAd("找不到符合类型的广告");
                } else {
                    // Stores this entry under the preference keys, so that cache can reuse it
                    // after a failed head request.
                    CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 错误日志上报
                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));

                wmBannerListener.noAd("配置错误");
            }
            // Non-null only when this call built a processer, because the field was cleared above.
            if (processer != null) {


                String appId = "";
                //平台162时使用第三方配置里的AppId
                if (sdkBean.getPlatform().getId() == 162) {
                    appId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
                } else {
                    appId = Constant.getAppId(sdkBean);
                }
                // The processer's callbacks are wrapped so that reports follow the same way and
                // isApiBackflow rules before each event reaches the caller's listener.
                processer.banner(viewGroup, appId, Constant.getPosId(sdkBean), new WmBannerListener() {
                    @Override
                    public void adReceived() {
                        wmBannerListener.adReceived();
                    }

                    @Override
                    public void show() {
                        //展示上报
                        if (way == 4) {
                            if (isApiBackflow) {
                                reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                        } else {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                        wmBannerListener.show();
                    }

                    @Override
                    public void noAd(String s) {
                        Log.d("WMSplashad  processerF", s);
                        // The API is tried with the constructor's appId and appSign. An empty API
                        // answer ends in noAd "暂无广告".
                        if (way == 3) {//SDK回流到API
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  " + "sdk回流到api");
                            StringBuilder platFormAppIds = new StringBuilder();
                            platFormAppIds.append(mAppToken).append(",").append(mAppSign);
                            wmApiProcesser = new WmApiProcesser(activity);
                            reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            wmApiProcesser.bannerApi(viewGroup, platFormAppIds.toString(), adslotId, requestId, new SelfApiListener() {
                                @Override
                                public void nextAd() {
                                    wmBannerListener.noAd("暂无广告");
                                }
                            }, wmBannerListener, true, "0", "0");
                        } else if (way == 2) {//SDK回流到SDK
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  " + "sdk回流到sdk");
                            //有第二路配置时请求第二路sdk
                            if (getHeadData != null && getHeadData.getSdk().size() > 1 && getHeadData.getSdk().get(1) != null) {
                                reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                                checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                            } else {
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                                wmBannerListener.noAd(s);
                            }
                        } else if (way == 4) {//不再回流
                            // Entry 0 is reported when the banner came from the cache or the
                            // API-first path, and entry 1 when it came from the way 2 fallback.
                            // Other way values reach no branch, so the listener is not told.
                            if (isApiBackflow) {
                                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                            wmBannerListener.noAd(s);
                        }
                    }

                    @Override
                    public void onClick() {
                        LogUtils.d(TAG, "onClick");
                        // Clicks after the first are forwarded without being reported, until the
                        // next load sets the flag again.
                        if (isOnClick) {
                            reportHelper.ClickAd(requestId);
                            isOnClick = false;
                        }
                        wmBannerListener.onClick();
                    }
                });
            }
        } else {
            wmBannerListener.noAd("暂无广告");
        }
    }

    /**
     * 根据头部数据中的priority判断先请求自有api广告还是sdk
     */
    private void filtPrecesser(ViewGroup viewGroup, String appId, String appSign, String adslotId, WmBannerListener listener) {
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority() + "    " + appId + "   " + appSign);
        // Priority 1 asks the API first, and an empty API answer falls back to SDK entry 0 with
        // way 4. Any other priority starts with entry 0 under way 3, so an SDK failure falls back
        // to the API.
        if (getHeadData.getPriority() == 1) {
            //先请求自有广告，无广告时回流sdk
            StringBuilder platFormAppIds = new StringBuilder();
            // Joined as "appId,appSign", as on the other API paths.
            platFormAppIds.append(appId).append(",").append(appSign);
            wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.bannerApi(viewGroup, platFormAppIds.toString(), adslotId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  " + "Api无广告，回流sdk");
                    getNextAd(viewGroup, true, 4);
                }
            }, listener, false, "0", "0");
        } else {
            LogUtils.d(TAG, "nextAd  " + "getHeadData.getSdk()" + getHeadData.getSdk());
            if (null != getHeadData.getSdk() && getHeadData.getSdk().size() != 0) {
                checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
            } else {
                wmBannerListener.noAd("暂无广告");
            }
        }
    }

    /**
     * api无广告，然后回流到sdk的方案
     */
    private void getNextAd(ViewGroup viewGroup, boolean isApiBackflow, int way) {
        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            // Keeps the container at the banner height so the layout does not collapse while the
            // SDK banner loads.
            if (viewGroup.getChildCount() > 0) {//保持banner高度并清空已有的view
                viewGroup.setMinimumHeight(Constant.bannerHeight);
                viewGroup.removeAllViews();
            }
            //选择sdk，展示
            checkConfigHandler(getHeadData.getSdk().get(0), isApiBackflow, way);
        } else {
            wmBannerListener.noAd("服务器配置出错");
        }
    }

    /**
     * 根据头部数据中的way选择api或sdk
     */
    private void handlerApiOrSdk(String appId, String appSign, ViewGroup viewGroup, WmBannerListener listener) {
        int requestType = getHeadData.getWay();
        LogUtils.d(TAG, "handlerApiOrSdk    " + requestType);
        List<GetHeadData.SdkBean> backFlowData = getHeadData.getSdk();// SDK回流数据
        // Way 1 is API only, way 3 decides by priority, and any other value runs the SDK chain
        // with way 2.
        switch (requestType) {
            case 1://返回api
                StringBuilder platFormAppIds1 = new StringBuilder();
                platFormAppIds1.append(appId).append(",").append(appSign);
                wmApiProcesser = new WmApiProcesser(activity);
                wmApiProcesser.bannerApi(viewGroup, platFormAppIds1.toString(), adslotId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        listener.noAd("暂无广告");
                    }
                }, listener, true, "0", "0");
                break;
            case 3://按优先级选择api或sdk
                if (backFlowData != null && backFlowData.size() != 0) {
                    filtPrecesser(viewGroup, appId, appSign, adslotId, listener);
                } else {
                    //没有推数据回sdk
                    listener.noAd("服务器配置出错");
                }
                break;

            default://sdk回流到sdk
                if (null != backFlowData && backFlowData.size() != 0) {
                    checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                } else {
                    listener.noAd("服务器配置出错");
                }
                break;
        }

    }


    /**
     * Reloads the whole chain, from a new head request onward, each time it runs.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();//如果为true，则表示屏幕正在使用，false则屏幕关闭。
                // The old processers are destroyed and the container emptied before the reload, so
                // the new banner does not stack on the old one.
                if (isScreenOn == true) {
                    if (processer != null) {
                        processer.bannerDestroy();
                    }
                    if (wmApiProcesser != null) {
                        wmApiProcesser.bannerDestroy();
                    }

                    viewGroup.removeAllViews();
                    initWmAdListener(mAppToken, mAppSign, adslotId, wmBannerListener, viewGroup);
                    mHandler.postDelayed(this, 25000);
                } else {
                    // Once the screen is found off, the loop stops and nothing in this class posts
                    // it again. Exceptions are swallowed, and they stop the loop too, because the
                    // repost is skipped.
                    mHandler.removeCallbacks(refreshRunnable);
                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * Builds the head request for the slot, posts it with a 5 second connect timeout, and passes
     * the parsed answer to handlerApiOrSdk. A failed request goes to cache.
     */
    private void initWmAdListener(final String appId, final String appSign, final String adslotId, final WmBannerListener listener, final ViewGroup viewGroup) {

        try {
            HeadRequestBean headRequestBean = Constant.getHeadBean(activity, appId, appSign, adslotId);

            Constant.errorLoad(activity, appId);

            startRequestTime = System.currentTimeMillis();

            // Clicks may be reported again for this new load.
            isOnClick = true;
            LogUtils.d(TAG, "splashad  " + "sdk.api" + "  " + new Gson().toJson(headRequestBean) + "   " + adslotId);
            //第一步 发送请求头
            OkHttpUtils.postString()//
                    .addHeader("Content-type", "application/json")
                    .url(Constant.baseApi + Constant.getSdkOrApi)//
                    .content(new Gson().toJson(headRequestBean))
                    .build()//
                    .connTimeOut(5000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            //头部请求错误时候，使用缓存的配置
                            if (null != e) {
                                cache(e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.d(TAG, "onResponse     " + response);
                            //第二步 接收返回头,开始解析头部数据存放bean
                            responseTime = System.currentTimeMillis();
                            try {
                                getHeadData = new Gson().fromJson(response, GetHeadData.class);
                                // Each parsed answer gets a new report helper, holding this
                                // request's start and response times.
                                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, responseTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (null != e) {

                                    Constant.exReport(e.toString());
                                }
                                // A response that cannot be parsed ends the load here with noAd.
                                listener.noAd("数据解析错误");
                                return;
                            }

                            //头部数据有问题时返回错误信息，否则进入下一步
                            String error = CommonFilter.isEmpty(getHeadData);
                            // requestId is kept even when the head data is rejected; an empty
                            // answer parses to null, which isEmpty has already refused.
                            requestId = getHeadData == null ? null : getHeadData.getRequestId();
                            // Any non-empty message from CommonFilter.isEmpty rejects the head
                            // data and is passed on unchanged as the noAd reason.
                            if (!TextUtils.isEmpty(error)) {
                                listener.noAd(error);
                            } else {
                                //第三步 根据way选择api或sdk
                                handlerApiOrSdk(appId, appSign, viewGroup, listener);
                            }
                        }
                    });
        } catch (Exception e) {

        }


    }

    /**
     * Fetches the config for the app token on each SDK attempt, so every entry, including fallback
     * entries, waits for one extra request before chooseSdk runs.
     */
    public void checkConfigHandler(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way) {
        OkHttpUtils
                .get()//
                .url(Constant.getConfig + "token=" + mAppToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        wmBannerListener.noAd("暂无广告");//无效的响应结果

                        LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                            ConfigBean config = new Gson().fromJson(response, ConfigBean.class);
                            // If the platform map or config info is missing, the listener gets noAd.
                            if (config != null && config.getPlatformInfo() != null && !TextUtils.isEmpty(config.getConfigInfo())) {
                                chooseSdk(sdkBean, isApiBackflow, way, response);
                            } else {
                                wmBannerListener.noAd("暂无广告");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stops the refresh loop and releases both processers. It should be called when the host
     * screen goes away, since the pending refresh holds this object.
     */
    public void onDestroy() {
        if (processer != null) {
            processer.bannerDestroy();
        }
        if (wmApiProcesser != null) {
            wmApiProcesser.bannerDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshRunnable);//离开时清除轮循
        }
    }

}
