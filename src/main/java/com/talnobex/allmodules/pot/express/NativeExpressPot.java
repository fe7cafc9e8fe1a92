/*
 * Loads a native express ad into the caller's ViewGroup. It first asks a server whether to serve
 * the ad through a direct API processor, through one or two third-party SDK processors, or through
 * a mix of them. It then walks a fallback chain until an ad is shown or the listener receives
 * onNoAD. The constructor starts the chain: initWmAdListener posts the request, handlerApiOrSdk
 * picks a route from the parsed way value, and each SDK attempt goes through checkConfigHandler,
 * which fetches a platform config before chooseSdk creates a processor by reflection. The int way
 * passed along (2, 3 or 4) records what to do when that SDK reports no ad, and getHeadData,
 * reportHelper and requestId, set by the first response or rebuilt by cache(), are read by every
 * later step and callback.
 */
package com.talnobex.allmodules.pot.express;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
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
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbstractWMExpressSDKProcessor;
import com.talnobex.common.WmExpressAdListener;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class NativeExpressPot {
    private String TAG = "NativeExpressPot";
    private Activity activity;
    private WmTemplateAdListener listener;
    private String adslotId;
    private String mAppToken, mAppSign;
    private ReportHelper reportHelper;
    private ViewGroup viewGroup;
    private GetHeadData getHeadData;
    private long startRequestTime;
    private long reponseTime;
    private String requestId;
    /**
     * Set only by the API branches of handlerApiOrSdk and filtPrecesser; the API processors
     * created inside chooseSdk are local, so startVideo and stopVideo never reach them.
     */
    private WmApiProcesser wmApiProcesser;
    /**
     * Preference keys inside the preferences file named by TAG; cache() reads these three keys,
     * and chooseSdk passes the same names to CommonFilter.keepPosId.
     */
    private String SPAPP = "APPID";
    private String SPPOS = "POSID";
    private String PLATFORM = "PLATFORM";
    /**
     * Holds the processor for the current SDK attempt; chooseSdk resets it to null first, so a
     * failed lookup never reuses the previous attempt's processor.
     */
    private AbstractWMExpressSDKProcessor processor = null;
    /**
     * First argument of reportHelper.showAd and errorAd: IS_OVER marks the report that ends the
     * chain, NOT_OVER one that is followed by another attempt.
     */
    private String IS_OVER = "1";
    private String NOT_OVER = "0";

    public NativeExpressPot(Activity activity, String adsToken, String adsDesc, String posId, ViewGroup viewGroup,
                            WmTemplateAdListener listener) {
        initWmAdListener(activity, adsToken, adsDesc, posId, viewGroup, listener);
    }

    /**
     * Way 1 uses the API alone and ends on its nextAd. Way 3 lets filtPrecesser choose between API
     * first and SDK first. Any other way runs the first SDK with way 2, so a second SDK can
     * follow. Token and desc are joined with a comma into the credential string, e.g. "abc" and
     * "xyz" give "abc,xyz".
     */
    private void handlerApiOrSdk(String token, String adsDesc) {
        int way = getHeadData.getWay();
        List<GetHeadData.SdkBean> sdk = getHeadData.getSdk();
        LogUtils.d(TAG, "handlerApiOrSdk    " + way);
        switch (way) {
            case 1:
                StringBuilder sb = new StringBuilder();
                sb.append(token).append(",").append(adsDesc);
                wmApiProcesser = new WmApiProcesser(activity);
                wmApiProcesser.nativeExpressApi(viewGroup, sb.toString(), adslotId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        listener.onNoAD("暂无广告");
                    }
                }, listener, true, "0", "0");
                break;
            case 3:
                // Both SDK branches index sdk.get(0), so an empty or missing list ends here with
                // onNoAD.
                if (sdk == null || sdk.size() == 0) {
                    listener.onNoAD("服务器配置出错");
                    return;
                }
                filtPrecesser(getHeadData, token, adsDesc, adslotId, requestId);
                break;
            default:
                if (sdk == null || sdk.size() == 0) {
                    listener.onNoAD("服务器配置异常");
                    return;
                }
                checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                break;
        }
    }

    /**
     * Priority 1 tries the API first, and its nextAd runs sdk[0] as a final way-4 attempt with
     * isApiBackflow true. Any other priority tries sdk[0] with way 3, whose onNoAD in chooseSdk
     * falls back to the API.
     */
    private void filtPrecesser(GetHeadData getHeadData, String token, String adsDesc, String adslotId, String requestId) {
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority());
        if (getHeadData.getPriority() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(token).append(",").append(adsDesc);
            wmApiProcesser = new WmApiProcesser(activity);
            wmApiProcesser.nativeExpressApi(viewGroup, sb.toString(), adslotId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    getNextAd(true, 4);
                }
            }, listener, false, "0", "0");
        } else {
            LogUtils.d(TAG, "nextAd  getHeadData.getSdk()" + getHeadData.getSdk());
            //sdk优先，失败后回流api
            if (getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
                listener.onNoAD("服务器配置出错");
                return;
            }
            checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
        }
    }


    /**
     * Always starts from sdk[0]; it is only reached after the API found no ad.
     */
    private void getNextAd(boolean isApiBackflow, int way) {
        if (getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            listener.onNoAD("服务器配置出错");
            return;
        }
        checkConfigHandler(getHeadData.getSdk().get(0), isApiBackflow, way);
    }

    /**
     * chooseSdk
     *
     * way2-sdk，失败后回流下一个sdk
     * way3-sdk，失败后回流api
     * way4-最后一个sdk，失败即结束
     */
    private void chooseSdk(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way, String configJson) {
        if (getHeadData == null || getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            listener.onNoAD("暂无广告");
            return;
        }
        processor = null;
        try {
            // configJson is the raw config response already checked by checkConfigHandler.
            // platformInfo maps the SdkBean's platform id to a platform name, and that name
            // selects the processor class. When the id has no entry the switch receives null,
            // which throws and ends in the catch with a config error.
            ConfigBean configBean = new Gson().fromJson(configJson, ConfigBean.class);
            LogUtils.d(TAG, "chooseSdk    " + configBean.getPlatformInfo().get(sdkBean.getPlatform().getId()));
            String configAds = configBean.getPlatformInfo().get(sdkBean.getPlatform().getId());
            switch (configAds) {
                case "guangdiantong":
                    // Each processor class is looked up by name at run time and needs a public
                    // constructor taking an Activity; a missing class or constructor throws into
                    // the same catch.
                    Class class1 = Class.forName("com.talnobex.gdt.TengxunWMExpressSDKProcesser");
                    Constructor c1 = class1.getConstructor(Activity.class);//选择构造方法  activity
                    processor = (AbstractWMExpressSDKProcessor) c1.newInstance(activity);
                    break;
                case "inmobi":
                    Class class2 = Class.forName("com.talnobex.inmobi.InmobiWMExpressSDKProcesser");
                    Constructor c2 = class2.getConstructor(Activity.class);//选择构造方法  activity
                    processor = (AbstractWMExpressSDKProcessor) c2.newInstance(activity);
                    break;
                case "xiaomi":
                    Class class3 = Class.forName("com.talnobex.xiaomi.XiaomiWMExpressSDKProcesser");
                    Constructor c3 = class3.getConstructor(Activity.class);//选择构造方法  activity
                    processor = (AbstractWMExpressSDKProcessor) c3.newInstance(activity);
                    break;
                default:
                    //找不到对应平台时回流到api
                    if (getHeadData.getWay() == 3) {
                        LogUtils.d(TAG, "找不到符合类型的广告,留向api");
                        StringBuilder sb = new StringBuilder();
                        sb.append(mAppToken).append(",").append(mAppSign);
                        WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                        wmApiProcesser.nativeExpressApi(viewGroup, sb.toString(), adslotId, requestId, new SelfApiListener() {
                            @Override
                            public void nextAd() {
                                listener.onNoAD("暂无广告");
                            }

                        }, listener, false, "0", "0");
                    } else {
                        listener.onNoAD("找不到符合类型的广告");
                    }
                    break;
            }
            // Runs whenever the switch finishes without an exception, even when no processor was
            // made, and passes the same preference name and keys that cache() reads back.
            CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onNoAD("配置错误");
        }

        // processor stays null for an unknown platform or a failed creation; in those cases the
        // listener was already notified in the switch or the catch.
        if (processor != null) {
            String selfAppId;
            // Platform id 162 takes its app id from the third-party config in getHeadData instead
            // of from the SdkBean.
            if (sdkBean.getPlatform().getId() == 162) {
                selfAppId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
            } else {
                selfAppId = Constant.getAppId(sdkBean);
            }
            processor.nativeExpressAd(viewGroup, selfAppId, Constant.getPosId(sdkBean), new WmExpressAdListener() {

                @Override
                public void onADClicked() {
                    listener.onADClicked();
                    reportHelper.ClickAd(requestId);
                }

                @Override
                public void onADClosed() {
                    listener.onADClosed();
                }

                @Override
                public void onADExposure() {//曝光
                    // Reports which slot showed the ad. A way-4 attempt after API fallback reports
                    // sdk[0] as step "1", a way-4 second SDK reports sdk[1] as step "2", and ways
                    // 2 and 3 report sdk[0]. isApiBackflow alone separates the two way-4 cases,
                    // which is why cache() passes true for its single cached bean.
                    if (way == 4) {
                        if (isApiBackflow) {//api无广告后回流的sdk
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {//第二个sdk
                            reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                    } else {
                        reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                    }
                    listener.onADExposure();
                }

                @Override
                public void onNoAD(String msg) {
                    LogUtils.d(TAG, "onNoAD " + msg);
                    // way decides the next step: way 3 reports NOT_OVER and tries the API, way 2
                    // moves on to sdk[1] as a final way-4 attempt or ends when there is only one
                    // SDK, and way 4 reports IS_OVER and ends. For example, way 2 with two
                    // SdkBeans and a failing first SDK calls errorAd(NOT_OVER, "2", "0", sdk[0])
                    // and then fetches the config for sdk[1].
                    if (way == 3) {
                        //上报：告诉后台sdk无广告 回流Api
                        reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");
                        StringBuilder sb = new StringBuilder();
                        sb.append(mAppToken).append(",").append(mAppSign);
                        new WmApiProcesser(activity).nativeExpressApi(viewGroup, sb.toString(), adslotId, requestId, new SelfApiListener() {
                            @Override
                            public void nextAd() {
                                listener.onNoAD("暂无广告");
                            }

                        }, listener, true, "0", "0");

                    } else if (way == 2) {//sdk回流sdk
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                        // A second entry must exist, because the way-4 attempt and its exposure
                        // report read sdk.get(1).
                        if (getHeadData != null && getHeadData.getSdk().size() > 1 && getHeadData.getSdk().get(1) != null) {
                            //上报：告诉后台sdk无广告,回流sdk
                            reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                        } else {
                            listener.onNoAD(msg);
                            //上报：告诉后台sdk无广告  且结束
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                    } else if (way == 4) {
                        if (isApiBackflow) {//api无广告后回流的sdk
                            //上报：告诉后台sdk无广告
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {//第二个sdk
                            //上报：告诉后台第二个sdk无广告
                            reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                        listener.onNoAD(msg);
                    }

                }

                @Override
                public void onAdNext() {
                }
            });

        }
    }


    /**
     * Fetches the platform config, keyed by token, once per SDK attempt. A failed request, or a
     * response without platformInfo or configInfo, ends the chain with onNoAD, so no later
     * fallback is tried. The full response string goes on to chooseSdk, which parses it again.
     */
    public void checkConfigHandler(GetHeadData.SdkBean sdkBean, boolean isApiBackflow, int way) {

        OkHttpUtils.get().url(Constant.getConfig + "token=" + mAppToken).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onNoAD("暂无广告");
                        LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                            ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
                            if (configBean != null && configBean.getPlatformInfo() != null && !TextUtils.isEmpty(configBean.getConfigInfo())) {
                                chooseSdk(sdkBean, isApiBackflow, way, response);
                            } else {
                                listener.onNoAD("配置错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onNoAD("配置错误");
                        }
                    }
                });

    }


    private void initWmAdListener(Activity activity, String adsToken, String adsDesc, String posId,
                                  ViewGroup viewGroup,
                                  WmTemplateAdListener listener) {
        // When any required argument is null, only the listener (if present) is told; no field is
        // set and no request is sent, so startVideo and stopVideo then do nothing.
        if (activity == null || viewGroup == null || adsToken == null || adsDesc == null || posId == null || listener == null) {
            Log.d(TAG, "有必须参数为空");
            if (listener != null) {
                listener.onNoAD("有必须参数为空");
            }
            return;
        }
        this.activity = activity;
        this.adslotId = posId;
        this.mAppToken = adsToken;
        this.mAppSign = adsDesc;
        this.viewGroup = viewGroup;
        this.listener = listener;
        CommonFilter.removeViewNoKD(this.viewGroup);
        HeadRequestBean headerBean = Constant.getHeadBean(activity, adsToken, adsDesc, posId);

        Constant.errorLoad(activity, mAppToken);
        Constant.appId = adsToken;
        // The user agent is kept in the static Constant.ua, so a WebView is built only while it is
        // still empty.
        if (TextUtils.isEmpty(Constant.ua)) {
            Constant.ua = new WebView(activity).getSettings().getUserAgentString();
        }
        // startRequestTime and reponseTime are handed to ReportHelper as the request and response
        // times of the first call.
        startRequestTime = System.currentTimeMillis();
        LogUtils.d(TAG, "splashad  sdk.api  " + new Gson().toJson(headerBean) + "   " + posId);
        OkHttpUtils.postString()
                .addHeader("Content-type", "application/json")
                .url(Constant.baseApi + Constant.getSdkOrApi)
                .content(new Gson().toJson(headerBean))
                .build()
                .connTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure does not end the chain here; cache() retries with the
                        // last saved slot, or reports the failure.
                        Log.d(TAG, "onError" + id + "  " + e.getMessage());
                        //请求失败时使用缓存的广告位
                        cache(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d(TAG, "onResponse     " + response);
                        reponseTime = System.currentTimeMillis();
                        try {

                            // reportHelper is built right after parsing, so every later report and
                            // SDK callback finds it set; a parse exception is reported through
                            // Constant.exReport and ends with onNoAD.
                            getHeadData = new Gson().fromJson(response, GetHeadData.class);
                            reportHelper = new ReportHelper(getHeadData, posId, startRequestTime, reponseTime);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null) {
                                Constant.exReport(e.toString());
                            }
                            listener.onNoAD("数据解析错误");
                            return;
                        }
                        // A non-empty code from CommonFilter.isEmpty rejects the response and
                        // becomes the onNoAD message. requestId is read before this check and
                        // stays null when parsing yielded null.
                        String fiterCode = CommonFilter.isEmpty(getHeadData);
                        requestId = getHeadData == null ? null : getHeadData.getRequestId();
                        if (!TextUtils.isEmpty(fiterCode)) {
                            //筛选不通过
                            listener.onNoAD(fiterCode);
                            return;
                        }
                        handlerApiOrSdk(adsToken, adsDesc);
                    }
                });
    }

    public void onDestroy() {
        if (processor != null) {
        }
        if (wmApiProcesser != null) {
        }
    }

    /**
     * Only the direct API processor is controlled; an ad shown through an SDK processor is not
     * affected.
     */
    public void startVideo() {
        if (wmApiProcesser != null) {
            wmApiProcesser.onStartVideoNativeView();
        }
    }

    public void stopVideo() {
        if (wmApiProcesser != null) {
            wmApiProcesser.onSopVideoNativeView();
        }
    }


    /**
     * Rebuilds a one-element SdkBean list from the last saved app id, slot id and platform, and
     * runs it as a final way-4 attempt with isApiBackflow true. All three values must be present
     * and the platform non-zero; otherwise the listener receives the error text prefixed with
     * "failed:".
     */
    private void cache(String msg) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String cacheAppid = sharedPreferences.getString(SPAPP, "");
        String cachePosid = sharedPreferences.getString(SPPOS, "");
        int cachePlatform = sharedPreferences.getInt(PLATFORM, 0);
        if (!TextUtils.isEmpty(cacheAppid) && !TextUtils.isEmpty(cachePosid) && cachePlatform != 0) {
            GetHeadData.SdkBean sdkBean = new GetHeadData.SdkBean();
            GetHeadData.SdkBean.AppBean appBean = new GetHeadData.SdkBean.AppBean();
            appBean.setAppId(cacheAppid);
            GetHeadData.SdkBean.AdslotBean adslotBean = new GetHeadData.SdkBean.AdslotBean();
            adslotBean.setAdslotId(cachePosid);
            GetHeadData.SdkBean.PlatformBean platformBean = new GetHeadData.SdkBean.PlatformBean();
            platformBean.setId(cachePlatform);
            sdkBean.setApp(appBean);
            sdkBean.setAdslot(adslotBean);
            sdkBean.setPlatform(platformBean);
            // Only fills in the data when the first response never arrived; an existing
            // getHeadData and reportHelper are kept, and the response time used is the current
            // time.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(sdkBean));
            }
            if (reportHelper == null) {
                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, System.currentTimeMillis());
            }
            checkConfigHandler(sdkBean, true, 4);
        } else {
            if (listener != null) {
                listener.onNoAD("failed:" + msg);
            }
        }
    }
}
