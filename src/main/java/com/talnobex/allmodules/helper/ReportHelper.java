/*
 * Sends tracking requests for one ad request as GETs built from Constant URLs: a click report, a
 * failure report, and a show report chained after a request report. The head data, slot id and
 * both timestamps are fixed at construction and reused by every report, so one helper serves one
 * request. Results are only logged or ignored, and nothing is returned to callers.
 */
package com.talnobex.allmodules.helper;

import android.text.TextUtils;

import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.RequestReportBean;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.GenericsCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.GetParams;

import okhttp3.Call;

/**
 * 描述：数据上报数据
 */
public class ReportHelper {
    /**
     * Supplies the request id sent in the failure and show reports, and the SDK list that errorAd
     * checks.
     */
    private GetHeadData getHeadData;
    private String adsLotId;
    /**
     * Together with responseTime, this gives the elapsed time sent in both reports; for example,
     * start 1000 and response 1350 give 350.
     */
    private long startRequestTime;
    private long responseTime;

    public ReportHelper(GetHeadData getHeadData, String adsLotId, long startRequestTime, long responseTime) {
        this.getHeadData = getHeadData;
        this.adsLotId = adsLotId;
        this.startRequestTime = startRequestTime;
        this.responseTime = responseTime;
    }

    /**
     * 点击上报
     *
     * @param requestId
     */
    public void ClickAd(final String requestId) {
        // A null or empty id sends nothing, since the URL is just the click endpoint with the id
        // appended.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        // Logs the exact URL so it can be matched with the onError or onResponse lines below,
        // which also carry the id.
        LogUtils.d("ClickAd--------", Constant.getClickReport + requestId);
        OkHttpUtils
                .get()
                .url(Constant.getClickReport + requestId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d("ClickAd", "onError---" + e.toString() + "     " + id + "    requestId---" + requestId);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("ClickAd", "onResponse---" + response + "     " + id + "    requestId---" + requestId);
                    }
                });
    }


    /**
     * 请求失败时上报
     *
     * @param isOver
     * @param layer
     * @param backflow
     * @param sdkAppId
     * @param sdkPosId
     */
    public void errorAd(String isOver, String layer, String backflow, String sdkAppId, String sdkPosId) {
        // Each guard returns silently, so no failure report is sent without a slot id, head data,
        // or at least one SDK entry.
        if (TextUtils.isEmpty(adsLotId)) return;
        if (getHeadData == null) return;
        if (getHeadData.getSdk() == null || getHeadData.getSdk().size() == 0) return;//没有可请求的sdk
        // Status "-1" marks failure, and the same elapsed time fills both duration arguments.
        String params = GetParams.getParams(adsLotId, "-1", sdkAppId, sdkPosId, responseTime - startRequestTime,
                responseTime - startRequestTime, getHeadData.getRequestId(), isOver, layer, backflow);
        OkHttpUtils
                .get()
                .url(Constant.getRequestReport + params)
                .build()
                .execute(new GenericsCallback<RequestReportBean>() {
                    @Override
                    public void onError(Call e, Exception e1, int i) {
                        LogUtils.d("WMSplashad  onError", e1.toString() + "  " + i);
                    }

                    @Override
                    public void onResponse(RequestReportBean requestReportBean, int i) {
                        LogUtils.d("WMSplashad  onResponse", requestReportBean.toString() + "  " + i);
                    }
                });
    }

    public void showAd(String isOver, String layer, String backflow, String sdkAppId, String sdkPosId) {
        // Builds the same query as errorAd but with status "1" and without its guards, so
        // getHeadData must be non-null here.
        String params = GetParams.getParams(adsLotId, "1", sdkAppId, sdkPosId, responseTime - startRequestTime,
                responseTime - startRequestTime, getHeadData.getRequestId(), isOver, layer, backflow);
        OkHttpUtils
                .get()
                .url(Constant.getRequestReport + params)
                .build()
                .execute(new GenericsCallback<RequestReportBean>() {
                    @Override
                    public void onError(Call e, Exception e1, int i) {

                    }

                    @Override
                    public void onResponse(RequestReportBean requestReportBean, int i) {
                        // The show report goes out only after the request report returns a
                        // non-null parsed body; an error on the first call skips it.
                        if (requestReportBean != null) {
                            OkHttpUtils
                                    .get()
                                    .url(Constant.getShowReport + getHeadData.getRequestId())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call e, Exception e1, int i) {

                                        }

                                        @Override
                                        public void onResponse(String s, int i) {

                                        }
                                    });
                        }

                    }
                });
    }
}
