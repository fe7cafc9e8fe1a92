/*
 * Requests an ad plan from the server, then serves one native ad either through a server API path
 * or through a platform processor loaded by reflection, falling back between them. The constructor
 * posts the request; the parsed GetHeadData and a ReportHelper built from it become shared state
 * that later steps read. handlerApiOrSdk picks the route from the plan's way; each SDK attempt
 * goes through checkConfigHandler, which fetches a config, and then chooseSdk, which starts the
 * processor. Its NativeUpLoad callbacks send show, click and error reports and pick the next
 * fallback from the way value. If the first request fails, cache rebuilds a one-entry plan from
 * platform ids saved by an earlier chooseSdk.
 */
package com.talnobex.allmodules.pot.nativead;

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
import com.talnobex.allmodules.bean.RequestReportBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.GenericsCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.GetParams;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.WmNativeListener;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class NativePot {
    /**
     * TAG also names the SharedPreferences file, and the next three strings are its keys for the
     * saved app id, position id and platform id.
     */
    private String TAG = "NativePot";
    private String SPAPP = "APPID";
    private String SPPOS = "POSID";
    private String PLATFORM = "PLATFORM";
    private String urlParams;
    /**
     * Set on the first showAd call, so the show report goes out at most once per instance.
     */
    private boolean isShowAd;
    /**
     * Set true at init and cleared after the first click report, so repeated clicks report once.
     */
    private boolean isOnClick;
    private ReportHelper reportHelper;
    //  抽象出来 代理SDK
    private AbstractWMNativeSDKProcessor processer = null;
    /**
     * 拿到这个app 创建的获取广告
     */
    private GetHeadData getHeadData;
    /**
     * Taken from the server response and passed to every API call and report for this ad request.
     */
    private String requestId;
    private long startRequestTime;
    /**
     * reponseTime minus startRequestTime is sent twice as elapsed time in the show report; cache
     * never sets reponseTime.
     */
    private long reponseTime;
    //是否打底
    private String IS_OVER = "1";
    private String NOT_OVER = "0";

    /**
     * These fields stay unset if any constructor argument is null, so no other method should run
     * on such an instance.
     */
    private String mAppToken;
    private String mAppSign;
    private String adslotId;
    private Activity activity;
    private WmNativeListener wmNativeListener;

    /**
     * Starts the network request at once; results arrive only through wmNativeListener.
     */
    public NativePot(Activity activity, String token, String sign, String adslotId, WmNativeListener wmNativeListener) {
        initWmAdListener(activity, token, sign, adslotId, wmNativeListener);
    }

    /**
     * 进行缓存
     *
     * @param error
     */
    private void cache(String error) {
        // Reads the ids that CommonFilter.keepPosId saved in chooseSdk, so this fallback works
        // only after an earlier request in this app reached a processor.
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String appId = sp.getString(SPAPP, "");
        String posId = sp.getString(SPPOS, "");
        int platform = sp.getInt(PLATFORM, 0);
        // A platform of 0 is the getInt default, meaning nothing was saved yet.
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
            // An existing plan is kept, so the single cached entry is used only when no plan was
            // parsed.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                // No response time exists on this path, so the current time stands in as the end
                // of the request.
                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, System.currentTimeMillis());
            }
            // Way 4 with isApiBackflow true makes every report use entry 0, which the one-entry
            // cached plan has; on failure the listener gets a final failure.
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (wmNativeListener != null) {
                wmNativeListener.onNativeFail("failed:" + error);
            }
        }
    }

    /**
     * 拿到最后SDK  赋值给数据源  用父类接收
     *
     * @param sdkBean 根据此参数，拿到最终这次广告的数据源
     */
    private void chooseSdk(GetHeadData.SdkBean sdkBean, final boolean isApiBackflow, final int way, String config) {
        // Also guards the callbacks below, which index into getSdk without checks.
        if (getHeadData == null || getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            wmNativeListener.onNativeFail("暂无广告");
            return;
        }
        // Cleared so that an unmatched platform name leaves it null and nativeAd is skipped.
        processer = null;
        try {
            // The config string is parsed again here; checkConfigHandler already checked it for a
            // missing platform map and config info.
            ConfigBean configBean = new Gson().fromJson(config, ConfigBean.class);
            LogUtils.d(TAG, "chooseSdk    " + configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
            // The name looked up for the entry's platform id picks the processor class.
            switch (configBean.getPlatformInfo().get(sdkBean.getPlatform().getId())) {

                // 百度
                case "baidu":
                    // Loaded by name, so the platform module can be left out of the build; a
                    // missing class throws and lands in the catch below. Each class needs a public
                    // constructor taking an Activity.
                    processer = (AbstractWMNativeSDKProcessor) Class.forName("com.talnobex.bd.BaiduWMNativeSDKProcesser")
                            .getConstructor(Activity.class).newInstance(activity);
                    break;
                case "guangdiantong":
                    processer = (AbstractWMNativeSDKProcessor) Class.forName("com.talnobex.gdt.TengxunWMNativeSDKProcesser")
                            .getConstructor(Activity.class).newInstance(activity);
                    break;
                case "xunfei":
                    processer = (AbstractWMNativeSDKProcessor) Class.forName("com.talnobex.xunfei.XunfeiWMNativeSDKProcesser")
                            .getConstructor(Activity.class).newInstance(activity);
                    break;
                // 穿山甲
                case "chuanshanjia":
                    processer = (AbstractWMNativeSDKProcessor) Class.forName("com.talnobex.csj.CSJWMNativeSDKProcesser")
                            .getConstructor(Activity.class).newInstance(activity);
                    break;

                // The failure is reported but execution continues, so the ids below are still
                // saved.
                default:
                    wmNativeListener.onNativeFail("找不到符合类型的广告");
                    break;
            }

            //保存posId
            CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
            if (processer != null) {
                String appId;
                // For platform id 162 the app id comes from the plan's third-party config instead
                // of the entry itself.
                if (sdkBean.getPlatform().getId() == 162) {
                    //平台 162 的 appId 从第三方配置中取
                    appId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
                } else {
                    appId = Constant.getAppId(sdkBean);
                }
                // The listener goes straight to the processor for ad events; this callback only
                // drives reporting and fallback.
                processer.nativeAd(appId, Constant.getPosId(sdkBean), wmNativeListener, new NativeUpLoad() {
                    @Override
                    public void clickUpload() {
                        // reportHelper is non-null here because it was created either in
                        // onResponse or in cache before any chooseSdk call.
                        if (isOnClick) {
                            reportHelper.ClickAd(requestId);
                            isOnClick = false;
                        }
                    }

                    @Override
                    public void errorUpload() {
                        LogUtils.d(TAG, "NativePot  errorUpload");
                        // Way 3 means the SDK was tried first, so its failure is reported as not
                        // final and the same requestId falls back to the API, which ends the chain
                        // with a failure if it has nothing.
                        if (way == 3) {
                            reportHelper.errorAd(NOT_OVER, "1", "0",
                                    Constant.getAppId(getHeadData.getSdk().get(0)),
                                    Constant.getPosId(getHeadData.getSdk().get(0)));
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");

                            StringBuilder mAppTokens = new StringBuilder();
                            mAppTokens.append(mAppToken).append(",").append(mAppSign);
                            new WmApiProcesser(activity).nativeAdApi(mAppTokens.toString(), adslotId, requestId, new SelfApiListener() {
                                @Override
                                public void nextAd() {
                                    wmNativeListener.onNativeFail("暂无公告");
                                }
                            }, wmNativeListener, true, "0", "0");
//                            sdk -》API结束
                        } else if (way == 2) {
                            LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                            // Way 2 tries the plan's second entry if it exists, as way 4, so that
                            // attempt's failure ends the chain.
                            if (getHeadData == null || getHeadData.getSdk().size() <= 1
                                    || getHeadData.getSdk().get(1) == null) {
                                wmNativeListener.onNativeFail("暂无公告");
                                reportHelper.errorAd(IS_OVER, "1", "0",
                                        Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.errorAd(NOT_OVER, "2", "0",
                                        Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                                checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                            }
//                            sdk->sdk 2 结束
                        } else if (way == 4) {
                            // In way 4, isApiBackflow true means entry 0 was tried after the API
                            // or from the cache; false means it was the second entry from way 2,
                            // reported as index 1 with backflow "1".
                            if (isApiBackflow) {
                                reportHelper.errorAd(IS_OVER, "1", "0",
                                        Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                reportHelper.errorAd(IS_OVER, "2", "1",
                                        Constant.getAppId(getHeadData.getSdk().get(1)),
                                        Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                            wmNativeListener.onNativeFail("暂无公告");
//                            缓存逻辑 4 结束
                        }
                    }

                    @Override
                    public void showUpload() {
                        // Uses the same entry choice as errorUpload so the show report names the
                        // source that actually filled the ad.
                        if (way == 4) {
                            if (isApiBackflow) {
                                showAd(IS_OVER, "1", "0",
                                        Constant.getAppId(getHeadData.getSdk().get(0)),
                                        Constant.getPosId(getHeadData.getSdk().get(0)));
                            } else {
                                showAd(IS_OVER, "2", "1",
                                        Constant.getAppId(getHeadData.getSdk().get(1)),
                                        Constant.getPosId(getHeadData.getSdk().get(1)));
                            }
                        } else {
                            // Ways 2 and 3 only reach here with entry 0 filling the ad, since
                            // their fallbacks rerun chooseSdk with way 4 or leave to the API.
                            showAd(IS_OVER, "1", "0",
                                    Constant.getAppId(getHeadData.getSdk().get(0)),
                                    Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportHelper.errorAd(IS_OVER, "1", "0",
                    Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
            wmNativeListener.onNativeFail("配置错误");
        }
    }
    /**
     * Priority 1 asks the API first and on no ad retries entry 0 as way 4 with isApiBackflow true;
     * any other priority tries entry 0 first as way 3, with the API as its fallback.
     */
    private void filtPrecesser(GetHeadData getHeadData, String token, String sign, String adslotId, WmNativeListener wmAdListener) {
        if (getHeadData.getPriority() == 1) {
            final StringBuilder mAppTokens = new StringBuilder();
            mAppTokens.append(token).append(",").append(sign);
            new WmApiProcesser(activity).nativeAdApi(mAppTokens.toString(), this.adslotId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    getNextAd(true, 4);
                }
            }, wmAdListener, false, "0", "0");
        } else {
            checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
        }

    }

    /**
     * 尝试下个广告
     */
    private void getNextAd(boolean isApiBackflow, int way) {
        // Entry 0 is retried, which for the priority-1 route is the first SDK attempt after the
        // API.
        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            checkConfigHandler(getHeadData.getSdk().get(0), isApiBackflow, way);
        } else {
            wmNativeListener.onNativeFail("服务器配置出错");
        }
    }


    /**
     * Way 1 uses only the API and fails when it has no ad; way 3 goes through the priority check;
     * every other way runs the SDK chain starting with way 2.
     */
    private void handlerApiOrSdk(final String token, final String sign, final String adslotId) {

        LogUtils.d(TAG, "--------handlerApiOrSdk" + getHeadData.getWay());
        switch (getHeadData.getWay()) {
            case 1:
                StringBuilder mAppTokens = new StringBuilder();
                mAppTokens.append(token).append(",").append(sign);
                WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                LogUtils.d(TAG, "--------handlerApiOrSdk   " + adslotId);
                wmApiProcesser.nativeAdApi(mAppTokens.toString(), adslotId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        wmNativeListener.onNativeFail("暂无公告");
                    }
                }, wmNativeListener, true, "0", "0");
                break;
            default:
                List<GetHeadData.SdkBean> sdkList = getHeadData.getSdk();
                // Checked before the SDK routes because they index entry 0 directly.
                if (sdkList == null || sdkList.size() == 0) {
                    wmNativeListener.onNativeFail("服务器配置出错");
                    return;
                }
                if (getHeadData.getWay() == 3) {
                    filtPrecesser(getHeadData, token, sign, adslotId, wmNativeListener);
                } else {
                    checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                }
        }

    }

    /**
     * 初始化获取广告
     *
     * @param activity   当前页面
     * @param token      app申请创建的唯一id
     * @param wmNativeListener 回调接口
     */
    private void initWmAdListener(Activity activity, final String token, final String sign, final String adslotId, WmNativeListener wmNativeListener) {
        // Fails early through the listener when it is present, and leaves every field unset.
        if (activity == null || token == null || sign == null || adslotId == null || wmNativeListener == null) {
            Log.d("NativePot", "有必须参数为空");
            if (wmNativeListener != null) {
                wmNativeListener.onNativeFail("有必须参数为空");
            }
            return;
        }
        isOnClick = true;
        this.activity = activity;
        this.wmNativeListener = wmNativeListener;
        this.adslotId = adslotId;
        mAppToken = token;
        mAppSign = sign;
        final HeadRequestBean headRequestBean = Constant.getHeadBean(activity, token, sign, adslotId);
        // Constant.appId is a static field, so the last instance created sets it for all users of
        // Constant.
        Constant.errorLoad(activity, mAppToken);
        Constant.appId = token;
        // The user agent is cached in Constant, so a WebView is created only by the first instance
        // that finds it empty.
        if (TextUtils.isEmpty(Constant.ua))
            Constant.ua = new WebView(activity).getSettings().getUserAgentString();
        // Start of the timing window that onResponse closes and showAd reports.
        startRequestTime = System.currentTimeMillis();
        OkHttpUtils
                .postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getSdkOrApi)
                .content(new Gson().toJson(headRequestBean))
                .build()
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed plan request falls back to the cached platform ids.
                        if (e != null) {
                            cache(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d(TAG, "onResponse     " + response);
                        reponseTime = System.currentTimeMillis();
                        try {
                            getHeadData = new Gson().fromJson(response, GetHeadData.class);
                            // A new ReportHelper replaces any earlier one, so reports use the plan
                            // just parsed.
                            reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, reponseTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null)
                                Constant.exReport(e.toString());
                            LogUtils.d(TAG, "--------onResponse" + e.toString());
                            wmNativeListener.onNativeFail("数据解析错误");
                            return;
                        }

                        // CommonFilter.isEmpty returns a non-empty message when the plan can't be
                        // used, and that message is passed to the listener.
                        String errMsg = CommonFilter.isEmpty(getHeadData);
                        // requestId is read before the message check, so it is set even when the
                        // request fails here.
                        requestId = getHeadData == null ? null : getHeadData.getRequestId();
                        if (!TextUtils.isEmpty(errMsg)) {
                            wmNativeListener.onNativeFail(errMsg);
                        } else {
                            handlerApiOrSdk(token, sign, adslotId);
                        }
                    }
                });
    }

    /**
     * 广告已经展示上报
     */
    private void showAd(String is, String acceptLayer, String backflow, String appId, String posId) {
        // Also guards against a processor that signals show more than once.
        if (!isShowAd) {
            isShowAd = true;
            LogUtils.d(TAG, "showAd: ");
            urlParams = GetParams.getParams(adslotId, "1", appId, posId, reponseTime - startRequestTime, reponseTime - startRequestTime, requestId, is, acceptLayer, backflow);
            // The second show report is sent only when the first reply parses with stats 0;
            // failures of either call are ignored.
            OkHttpUtils.get().url(Constant.getRequestReport + urlParams).build().execute(new GenericsCallback<RequestReportBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(RequestReportBean response, int id) {
                    if (response != null && response.getStats() == 0) {
                        OkHttpUtils.get().url(Constant.getShowReport + requestId).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 决定走哪个SDK接口
     */
    public void checkConfigHandler(final GetHeadData.SdkBean sdkBean, final boolean isApiBackflow, final int way) {
        // The config is fetched again, keyed by the token, before every SDK attempt, including
        // fallbacks; a network error ends the chain with a failure.
        OkHttpUtils.get().url(Constant.getConfig + "token=" + mAppToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                wmNativeListener.onNativeFail("暂无广告");
                LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                    ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
                    // An incomplete config ends the request with a failure.
                    if (configBean == null || configBean.getPlatformInfo() == null
                            || TextUtils.isEmpty(configBean.getConfigInfo())) {
                        wmNativeListener.onNativeFail("配置错误");
                        return;
                    }
                    // The raw response is passed on, and chooseSdk parses it again to look up the
                    // platform name.
                    chooseSdk(sdkBean, isApiBackflow, way, response);
                } catch (Exception e) {
                    // Exceptions thrown inside chooseSdk before its own try block also end here.
                    e.printStackTrace();
                    wmNativeListener.onNativeFail("配置错误");
                }
            }
        });
    }
}
