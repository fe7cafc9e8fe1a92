/*
 * Runs one splash ad request. It posts a head request built from the token, sign and slot id, then
 * parses the reply into GetHeadData. Its way value routes the request to the API processor, to the
 * SDK list, or to a priority choice between the two. Each SDK attempt first fetches the platform
 * config in checkConfigHandler. chooseSdk then builds a processor for that platform and shows the
 * splash in the parent view. Its failure callback falls back to the API or to a second SDK entry,
 * or ends the request, depending on the way value passed along. getHeadData, reportHelper and
 * requestId are shared by these asynchronous callbacks, and every outcome goes to the
 * WmAdListener.
 */
package com.talnobex.allmodules.pot.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ConfigBean;
import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.ChooseSdkUtils;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.helper.ReportHelper;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.pot.apireflush.WmApiProcesser;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.AbstractWMVideoProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.csj.util.SizeSet;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WMSplashad {
    private String TAG = "WMSplashad";
    /**
     * SPAPP, SPPOS and PLATFORM are keys in the private preference file named after TAG. cache
     * reads the stored app id, slot id and platform id under these keys to retry the last SDK when
     * the head request errors.
     */
    private String SPAPP = "APPID";
    private String SPPOS = "POSID";
    private String PLATFORM = "PLATFORM";
    /**
     * IS_OVER and NOT_OVER are the first argument to ReportHelper. NOT_OVER is used when a failed
     * attempt still falls back to the API or a second SDK. IS_OVER is used when the reported show
     * or failure ends the request.
     */
    private String IS_OVER = "1";
    private String NOT_OVER = "0";
    private WmAdListener adListener;
    private GetHeadData getHeadData;
    /**
     * sdk平台，如平台不存在通知客户
     */
    private AbstractWMSDKProcessor processer;
    /**
     * 默认填充界面，非空看，自适应
     */
    private ViewGroup mAdsParent;
    /**
     * 媒体appId
     */
    private String mAppToken;
    /**
     * Request id taken from the head response; it is handed to the API processor and to the click
     * report.
     */
    private String requestId;
    private String adslotId;
    private String mAppSign;
    private Activity activity;
    /**
     * Set true when a request starts. The first click reports ClickAd and clears this flag, so
     * later clicks only reach the listener.
     */
    private boolean isOnClick;
    /**
     * Epoch milliseconds: the start time is taken just before the head request is posted, and the
     * response time when its reply arrives. Both go into the ReportHelper.
     */
    private long reponseTime;
    private long startRequestTime;
    private ReportHelper reportHelper;

    /**
     * The whole request starts from the constructor; there is no separate load call. With a null
     * listener nothing is stored or requested.
     */
    public WMSplashad(final Activity activity, final ViewGroup adsParent, final String appToken, final String appSign, final String adslotId, WmAdListener adListener) {
        if (adListener == null) {
            Log.d(TAG, "监听器不能为空");
            return;
        } else {
            this.adListener = adListener;
            initWmAdListener(activity, adsParent, appToken, appSign, adslotId);
        }
    }


    private void cache(String s) {
        // Fallback for a failed head request. It rebuilds a single SdkBean from the stored app id,
        // slot id and platform id, then runs it through checkConfigHandler with apiSuccess true
        // and way 4, so any result is reported against entry 0 and ends the chain. If any of the
        // three is missing (empty text or platform 0), the listener gets "failed:" plus the error
        // text.
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String appid = preferences.getString(SPAPP, "");
        String posId = preferences.getString(SPPOS, "");
        int platform = preferences.getInt(PLATFORM, 0);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posId) || platform == 0) {
            if (adListener != null) {
                adListener.onWmAdfailed("failed:" + s);
            }
        } else {
            GetHeadData.SdkBean bean = new GetHeadData.SdkBean();
            GetHeadData.SdkBean.AppBean app = new GetHeadData.SdkBean.AppBean();
            app.setAppId(appid);
            GetHeadData.SdkBean.AdslotBean adslot = new GetHeadData.SdkBean.AdslotBean();
            adslot.setAdslotId(posId);
            GetHeadData.SdkBean.PlatformBean platformBean = new GetHeadData.SdkBean.PlatformBean();
            platformBean.setId(platform);
            bean.setApp(app);
            bean.setAdslot(adslot);
            bean.setPlatform(platformBean);
            // getHeadData and reportHelper are filled only while still null. Here ReportHelper
            // takes the current time as the response time.
            if (getHeadData == null) {
                getHeadData = new GetHeadData();
                getHeadData.setSdk(Collections.singletonList(bean));
            }
            if (reportHelper == null) {
                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, System.currentTimeMillis());
            }
            checkConfigHandler(bean, true, 4);
        }

    }

    private void chooseSdk(final GetHeadData.SdkBean sdkBean, final boolean apiSuccess, final int way, String response) {
        // Second stage of every SDK attempt. It looks up the platform name for sdkBean's platform
        // id in the config map, builds a processor for that platform and shows the splash. way and
        // apiSuccess decide which SDK entry the reports name and where a failure goes next.
        if (getHeadData == null || getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) {
            adListener.onWmAdfailed("暂无广告");
            return;
        }
        // Cleared first so that a processor left over from an earlier attempt is not reused for
        // this platform.
        processer = null;
        try {
            ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
            Map<Integer, String> platformInfo = configBean.getPlatformInfo();
            LogUtils.d(TAG, "chooseSdk    " + platformInfo.get(sdkBean.getPlatform().getId()));
            if (platformInfo.get(sdkBean.getPlatform().getId()).equals("chuanshanjia")) {
                // Video path: when the head data has video material and the slot's videoType is 1,
                // the video processor is played through playVideo. That path talks to the listener
                // directly and skips the splash reporting below.
                if (getHeadData.isVideoMaterial() && sdkBean.getAdslot().getVideoType() == 1) {
                    Class videoSdkProsser = Class.forName("com.talnobex.csj.CSJVideoSDKProcesser");
                    Constructor videoSdkProsserC = videoSdkProsser.getConstructor(Activity.class);
                    playVideo(videoSdkProsserC, sdkBean);
                    return;
                } else {
                    // Processors are built by reflection through a constructor taking an Activity.
                    // A missing class or constructor throws into the catch below, which reports a
                    // config failure.
                    Class sdkProsser = Class.forName("com.talnobex.csj.CSJWMSDKProcesser");
                    Constructor sdkProsserC = sdkProsser.getConstructor(Activity.class);
                    processer = (AbstractWMSDKProcessor) sdkProsserC.newInstance(activity);
                }
            } else {
                processer = ChooseSdkUtils.getSdkProcesser(activity, platformInfo.get(sdkBean.getPlatform().getId()));
            }
            if (processer == null) {
                reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                adListener.onWmAdfailed("找不到符合类型的广告");
                return;
            }
            // Reached only once a processor exists; it receives the same preference file name and
            // keys that cache reads.
            CommonFilter.keepPosId(activity.getApplicationContext(), sdkBean, TAG, SPAPP, SPPOS, PLATFORM);
        } catch (Exception e) {
            e.printStackTrace();
            adListener.onWmAdfailed(e.toString() + "配置错误,请联系运营");
            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
        }
        String appId;
        // For platform id 162, the app id comes from the head data's third-party config, filtered
        // by that id. Every other platform uses the SdkBean's own app id.
        if (sdkBean.getPlatform().getId() == 162) {
            appId = getHeadData.filterThirdCountfigAppId(getHeadData.getSdkThirdConfig(), sdkBean.getPlatform().getId());
        }else {
            appId = Constant.getAppId(sdkBean);
        }
        try {
            processer.splash(activity, mAdsParent, appId, Constant.getPosId(sdkBean), new WmAdCommonListener() {
                @Override
                public void onWmAdPresent() {
                    // Report target: way 4 with apiSuccess false only comes from the way 2
                    // fallback to getSdk().get(1), so that entry is named. Way 4 from the
                    // API-first or cached path (apiSuccess true), and ways 2 and 3, all name entry
                    // 0.
                    if (way == 4) {
                        if (apiSuccess) {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {
                            reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                    } else {
                        reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                    }
                    adListener.onWmAdPresent();
                }

                @Override
                public void onWmAdXunFeiPresent(final String img) {
                    // The image URL is fetched as a Bitmap. When it arrives, the parent is cleared
                    // and a full-size ImageView stretched with FIT_XY is added. A download error
                    // leaves the parent as it was. Presence is reported and forwarded as soon as
                    // the fetch is queued, without waiting for the image.
                    OkHttpUtils.get().url(img).build().execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            if (response != null) {
                                CommonFilter.removeViewNoKD(mAdsParent);
                                ImageView imageView = new ImageView(activity);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(response);
                                mAdsParent.addView(imageView);
                            }

                        }
                    });
                    if (way == 4) {
                        if (apiSuccess) {
                            reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {
                            reportHelper.showAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                    } else {
                        reportHelper.showAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                    }
                    adListener.onWmAdPresent();
                }

                @Override
                public void onWmAdClick() {
                    adListener.onWmAdClick();
                    //重复点击
                    if (isOnClick) {
                        reportHelper.ClickAd(requestId);
                        isOnClick = false;
                    }

                }

                @Override
                public void onWmAdDismissed() {
                    adListener.onWmAdDismissed();
                }

                @Override
                public void onWmAdfailed(String s) {
                    LogUtils.d("WMSplashad  processerF", s);
                    // Failure fallback: way 3 reports NOT_OVER and retries through the API, where
                    // finding no ad ends in failure. Way 2 moves to the second SDK entry with way
                    // 4 when that entry exists, and otherwise fails. Way 4 is the last stage and
                    // fails to the listener.
                    if (way == 3) {
                        reportHelper.errorAd(NOT_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到api");
                        WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                        StringBuilder sb = new StringBuilder();
                        // The API processor takes token and sign joined by a comma as one string,
                        // e.g. "tok,sig".
                        sb.append(mAppToken).append(",").append(mAppSign);
                        wmApiProcesser.splashApi(activity, mAdsParent, sb.toString(), adslotId, requestId, new SelfApiListener() {
                            @Override
                            public void nextAd() {
                                adListener.onWmAdfailed("暂无广告");
                            }
                        }, adListener, true, "0", "0");
                    } else if (way == 2) {
                        LogUtils.d(TAG, "chooseSdk    onWmAdfailed  sdk回流到sdk");
                        if (getHeadData != null && getHeadData.getSdk().size() > 1 && getHeadData.getSdk().get(1) != null) {
                            reportHelper.errorAd(NOT_OVER, "2", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                            checkConfigHandler(getHeadData.getSdk().get(1), false, 4);
                        } else {
                            adListener.onWmAdfailed(s);
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        }
                    } else if (way == 4) {
                        if (apiSuccess) {
                            reportHelper.errorAd(IS_OVER, "1", "0", Constant.getAppId(getHeadData.getSdk().get(0)), Constant.getPosId(getHeadData.getSdk().get(0)));
                        } else {
                            reportHelper.errorAd(IS_OVER, "2", "1", Constant.getAppId(getHeadData.getSdk().get(1)), Constant.getPosId(getHeadData.getSdk().get(1)));
                        }
                        adListener.onWmAdfailed(s);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 根据优先级回流处理
     *
     * @param getHeadData
     * @param mAdsParent
     * @param mAppToken
     * @param mAppSign
     * @param adslotId
     * @param requestId
     * @param adListener
     */
    private void filtPrecesser(GetHeadData getHeadData, final ViewGroup mAdsParent, String mAppToken, String mAppSign, final String adslotId, final String requestId, final WmAdListener adListener) {
        // Used only for way 3. Priority 1 runs the API first; if it finds no ad, the first SDK
        // entry runs through getNextAd with apiSuccess true and way 4. Any other priority tries
        // the first SDK entry with way 3, whose failure falls back to the API.
        LogUtils.d(TAG, "filtPrecesser" + new Gson().toJson(getHeadData) + "   " + getHeadData.getPriority() + "    " + mAppToken + "   " + mAppSign);
        //api优先
        if (getHeadData.getPriority() == 1) {
            final WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
            StringBuilder sb = new StringBuilder();
            sb.append(mAppToken).append(",").append(mAppSign);
            wmApiProcesser.splashApi(activity, mAdsParent, sb.toString(), adslotId, requestId, new SelfApiListener() {
                @Override
                public void nextAd() {
                    LogUtils.d(TAG, "nextAd  Api无广告，回流sdk");
                    getNextAd(true, 4);
                }
            }, adListener, false, "0", "0");
        } else {
            LogUtils.d(TAG, "nextAd  getHeadData.getSdk()" + getHeadData.getSdk());
            if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
                checkConfigHandler(getHeadData.getSdk().get(0), false, 3);
            } else {
                adListener.onWmAdfailed("暂无广告");
            }
        }
    }

    /**
     * Restarts the SDK stage at entry 0 with the given flags. It reads the getHeadData field, not
     * a parameter.
     */
    private void getNextAd(boolean apiSuccess, int way) {
        if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
            checkConfigHandler(getHeadData.getSdk().get(0), apiSuccess, way);
        } else {
            adListener.onWmAdfailed("服务器配置出错");
        }
    }

    /**
     * Dispatches on the head data's way. Way 1 is API only, and finding no ad ends in failure. Way
     * 3 goes to filtPrecesser for priority handling. Any other value starts the first SDK entry
     * with way 2, which allows one fallback to a second entry.
     */
    private void handlerApiOrSdk(final String mAppToken, final String mAppSign, String requestId, final ViewGroup mAdsParent) {
        if (getHeadData == null) {
            adListener.onWmAdfailed("暂无广告");
            return;
        }
        int way = getHeadData.getWay();
        LogUtils.d(TAG, "handlerApiOrSdk    " + way);
        switch (way) {
            case 1:
                WmApiProcesser wmApiProcesser = new WmApiProcesser(activity);
                StringBuilder sb = new StringBuilder();
                sb.append(mAppToken).append(",").append(mAppSign);
                wmApiProcesser.splashApi(activity, mAdsParent, sb.toString(), adslotId, requestId, new SelfApiListener() {
                    @Override
                    public void nextAd() {
                        adListener.onWmAdfailed("暂无广告");
                    }
                }, adListener, true, "0", "0");
                break;
            case 3:
                if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
                    List<GetHeadData.SdkBean> sdkBeans = getHeadData.getSdk();
                    if (sdkBeans == null || sdkBeans.size() == 0) {
                        adListener.onWmAdfailed("服务器配置出错");
                    } else {
                        LogUtils.d(TAG, "handlerApiOrSdk adslotId   " + mAppToken + "   " + mAppSign);
                        filtPrecesser(getHeadData, mAdsParent, mAppToken, mAppSign, adslotId, requestId, adListener);
                    }
                } else {
                    adListener.onWmAdfailed("暂无广告");
                }

                break;
            default:
                if (getHeadData.getSdk() != null && getHeadData.getSdk().size() != 0) {
                    List<GetHeadData.SdkBean> sdkBeans = getHeadData.getSdk();
                    if (sdkBeans == null || sdkBeans.size() == 0) {
                        adListener.onWmAdfailed("服务器配置出错");
                    } else {
                        checkConfigHandler(getHeadData.getSdk().get(0), false, 2);
                    }
                } else {
                    adListener.onWmAdfailed("暂无广告");
                }
                break;
        }
    }

    /**
     * All five arguments are required; a null one fails before any field is set. Otherwise the
     * fields are filled, the parent is cleared, and the head request is posted as JSON with a 5000
     * ms connection timeout.
     */
    private void initWmAdListener(Activity activity, ViewGroup adsParent, String appToken, String appSign, String adslotId) {
        try {
            if (activity == null || adsParent == null || appToken == null || appSign == null || adslotId == null) {
                Log.d(TAG, "有必须参数为空");
                if (adListener != null) {
                    adListener.onWmAdfailed("有必须参数为空");
                }
                return;
            }
            isOnClick = true;
            this.activity = activity;
            this.adslotId = adslotId;
            mAppToken = appToken;
            mAppSign = appSign;
            mAdsParent = adsParent;
            // Constant.appId and Constant.ua are static, so every ad instance shares them. The
            // user agent is read from a new WebView only while it is still empty.
            Constant.appId = appToken;
            if (TextUtils.isEmpty(Constant.ua)) {
                Constant.ua = new WebView(activity).getSettings().getUserAgentString();
            }
            CommonFilter.removeViewNoKD(mAdsParent);
            final HeadRequestBean headRequestBean = Constant.getHeadBean(activity, appToken, appSign, adslotId);
            Constant.errorLoad(activity, mAppToken);
            startRequestTime = System.currentTimeMillis();
            LogUtils.d(TAG, "splashad sdk.api  " + new Gson().toJson(headRequestBean) + "   " + adslotId);
            OkHttpUtils
                    .postString()
                    .addHeader("Content-type", "application/json")
                    .url(Constant.baseApi + Constant.getSdkOrApi)
                    .content(new Gson().toJson(headRequestBean))
                    .build()
                    .connTimeOut(5000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError" + id + "  " + e.getMessage());
                            if (e != null) {
                                // A network error gives no head data, so the request falls back to
                                // cache, which retries the SDK stored in preferences.
                                cache(e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.d(TAG, "onResponse     " + response);
                            reponseTime = System.currentTimeMillis();
                            try {
                                // Each response replaces getHeadData and the ReportHelper. A parse
                                // exception sends its text to Constant.exReport and fails with a
                                // parse-error message.
                                getHeadData = new Gson().fromJson(response, GetHeadData.class);
                                reportHelper = new ReportHelper(getHeadData, adslotId, startRequestTime, reponseTime);
                            } catch (Exception e) {
                                if (e != null) {
                                    Constant.exReport(e.toString());
                                }
                                adListener.onWmAdfailed("数据解析错误");
                                return;
                            }
                            // A non-empty message from CommonFilter.isEmpty means the head data
                            // can't be used, and that message is sent as the failure. An empty
                            // result lets dispatch go on.
                            String returnValue = CommonFilter.isEmpty(getHeadData);
                            requestId = getHeadData == null ? null : getHeadData.getRequestId();
                            if (!TextUtils.isEmpty(returnValue)) {
                                adListener.onWmAdfailed(returnValue);
                            } else {
                                handlerApiOrSdk(appToken, appSign, requestId, mAdsParent);

                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Plays only when SizeSet.DIRECTION is 1 or 2, and passes that value to the processor. Any
     * other value fails with a direction error. Clicks are not forwarded, and the image-present
     * callback counts as shown.
     */
    private void playVideo(Constructor videoSdk, final GetHeadData.SdkBean sdkBean) {

        try {
            if (SizeSet.DIRECTION == 1 || SizeSet.DIRECTION == 2) {
                AbstractWMVideoProcessor videoProcessor = null;

                videoProcessor = (AbstractWMVideoProcessor) videoSdk.newInstance(activity);
                videoProcessor.playVideo(Constant.getAppId(sdkBean), Constant.getPosId(sdkBean), SizeSet.DIRECTION, new WmAdCommonListener() {
                    @Override
                    public void onWmAdPresent() {
                        adListener.onWmAdPresent();
                    }

                    @Override
                    public void onWmAdClick() {

                    }


                    @Override
                    public void onWmAdDismissed() {
                        adListener.onWmAdDismissed();
                    }

                    @Override
                    public void onWmAdfailed(String s) {
                        adListener.onWmAdfailed(s);
                    }

                    @Override
                    public void onWmAdXunFeiPresent(String s) {
                        adListener.onWmAdPresent();

                    }
                });
            } else {
                adListener.onWmAdfailed("视频方向错误");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches this token's platform config before choosing an SDK. chooseSdk runs only when the
     * config parses with a platform map and non-empty config info; otherwise the listener gets a
     * config failure. A network error ends the chain with "暂无广告".
     */
    public void checkConfigHandler(final GetHeadData.SdkBean sdkBean, final boolean status, final int way) {
        // The URL is the config base plus "token=" and the app token. The raw response goes on to
        // chooseSdk, which parses it again to get the platform map.
        OkHttpUtils.get().url(Constant.getConfig + "token=" + mAppToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                adListener.onWmAdfailed("暂无广告");
                LogUtils.d(TAG, "checkConfigHandler  onError  " + e + "  " + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.d(TAG, "checkConfigHandler  response  " + response + "  " + id);
                    ConfigBean configBean = new Gson().fromJson(response, ConfigBean.class);
                    if (configBean != null && configBean.getPlatformInfo() != null && !TextUtils.isEmpty(configBean.getConfigInfo())) {
                        chooseSdk(sdkBean, status, way, response);
                    } else {
                        adListener.onWmAdfailed("配置错误,请联系运营");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    adListener.onWmAdfailed(e.toString() + "配置错误,请联系运营");
                }
            }
        });


    }
}
