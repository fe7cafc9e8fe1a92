/*
 * Gson target for the head request response, which chooses between the api route and the
 * third-party sdk route and lists each sdk's app, ad slot and platform. SdkBean and its nested
 * beans have setters as well as getters, so a caller can rewrite or build entries after parsing.
 * sdkThirdConfig is a flat per-platform appId table that is read through filterThirdCountfigAppId.
 */
package com.talnobex.allmodules.bean;

import java.util.List;

/**
 * 头部请求返回：走 api 还是 sdk，以及各 sdk 的配置
 */
public class GetHeadData {
    private String requestId;
    /**
     * 1 只走 api，3 按优先级，其他 依次走 sdk
     */
    private int way;
    /**
     * 1 api 优先
     */
    private int priority;
    private boolean videoMaterial;
    private List<SdkBean> sdk;
    private List<SdkThirdConfigBean> sdkThirdConfig;

    public String getRequestId() {
        return requestId;
    }

    public int getWay() {
        return way;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isVideoMaterial() {
        return videoMaterial;
    }

    public List<SdkBean> getSdk() {
        return sdk;
    }

    public void setSdk(List<SdkBean> sdk) {
        this.sdk = sdk;
    }

    public List<SdkThirdConfigBean> getSdkThirdConfig() {
        return sdkThirdConfig;
    }

    /**
     * 取第三方配置中该平台的 appId
     */
    public String filterThirdCountfigAppId(List<SdkThirdConfigBean> sdkThirdConfig, int platformId) {
        // It searches only the list argument, not this object's sdkThirdConfig field. The first
        // entry whose platformId matches wins, so with entries (3,"a") and (3,"b") a lookup for 3
        // returns "a". A null list or no match returns null.
        if (sdkThirdConfig != null) {
            for (SdkThirdConfigBean config : sdkThirdConfig) {
                if (config.getPlatformId() == platformId) {
                    return config.getAppId();
                }
            }
        }
        return null;
    }

    public static class SdkThirdConfigBean {
        private int platformId;
        private String appId;

        public int getPlatformId() {
            return platformId;
        }

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Any of app, adslot or platform is null when absent from the JSON, so callers should
     * null-check before chaining getters.
     */
    public static class SdkBean {
        private AppBean app;
        private AdslotBean adslot;
        private PlatformBean platform;

        public AppBean getApp() {
            return app;
        }

        public void setApp(AppBean app) {
            this.app = app;
        }

        public AdslotBean getAdslot() {
            return adslot;
        }

        public void setAdslot(AdslotBean adslot) {
            this.adslot = adslot;
        }

        public PlatformBean getPlatform() {
            return platform;
        }

        public void setPlatform(PlatformBean platform) {
            this.platform = platform;
        }

        public static class AppBean {
            private String appId;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }
        }

        public static class AdslotBean {
            private String adslotId;
            /**
             * 1 开屏全屏视频，2 激励视频
             */
            private int videoType;

            public String getAdslotId() {
                return adslotId;
            }

            public void setAdslotId(String adslotId) {
                this.adslotId = adslotId;
            }

            public int getVideoType() {
                return videoType;
            }
        }

        public static class PlatformBean {
            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
