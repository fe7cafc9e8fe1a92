/*
 * Gson target for the ad server's response: a top-level error code and request id wrapping one ad
 * (WxadBean), which may carry a Video with end-card extras in Ext. Fields are filled by reflection
 * using their names, so each must match its JSON key exactly. There are no setters, and any key
 * missing from the JSON leaves its field at 0 or null.
 */
package com.talnobex.allmodules.bean;

import java.util.List;

/**
 * 自营广告返回
 */
public class ApiBean {
    /**
     * WMBannerViewGroup treats only 0 together with a non-null wxad as a usable ad; anything else
     * makes it ask for the next ad.
     */
    private int error_code;
    private String request_id;
    private WxadBean wxad;

    public int getError_code() {
        return error_code;
    }

    public String getRequest_id() {
        return request_id;
    }

    public WxadBean getWxad() {
        return wxad;
    }

    public static class WxadBean {
        /**
         * WMBannerViewGroup renders 2 and 3 as an image from image_src and 5 as HTML taken from
         * description; it shows nothing for other values.
         */
        private int creative_type;
        /**
         * Passed unchanged as the interaction type to Constant.clickEvent when the ad is tapped.
         */
        private int interaction_type;
        /**
         * May hold several URLs separated by ';'; WMBannerViewGroup loads only the first.
         */
        private String image_src;
        private String ad_title;
        private String brand_name;
        /**
         * For creative type 5 this holds the HTML markup the banner loads into a web view, not
         * plain text.
         */
        private String description;
        private String icon_src;
        private String app_package;
        private int app_size;
        private int material_width;
        private int material_height;
        private String landing_page_url;
        private String deep_link;
        /**
         * These lists are null when their key is absent, so readers must null-check before
         * iterating, as WMBannerViewGroup.getUrls does.
         */
        private List<String> click_url;
        private List<String> win_notice_url;
        private List<String> download_track_urls;
        private List<String> downloaded_track_urls;
        private List<String> installed_track_urls;
        private Video video;

        public int getCreative_type() {
            return creative_type;
        }

        public int getInteraction_type() {
            return interaction_type;
        }

        public String getImage_src() {
            return image_src;
        }

        public String getAd_title() {
            return ad_title;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_src() {
            return icon_src;
        }

        public String getApp_package() {
            return app_package;
        }

        public int getApp_size() {
            return app_size;
        }

        public int getMaterial_width() {
            return material_width;
        }

        public int getMaterial_height() {
            return material_height;
        }

        public String getLanding_page_url() {
            return landing_page_url;
        }

        public String getDeep_link() {
            return deep_link;
        }

        public List<String> getClick_url() {
            return click_url;
        }

        public List<String> getWin_notice_url() {
            return win_notice_url;
        }

        public List<String> getDownload_track_urls() {
            return download_track_urls;
        }

        public List<String> getDownloaded_track_urls() {
            return downloaded_track_urls;
        }

        public List<String> getInstalled_track_urls() {
            return installed_track_urls;
        }

        public Video getVideo() {
            return video;
        }
    }

    public static class Video {
        /**
         * 1 可播放
         */
        private int v_type;
        private String v_url;
        private Ext ext;

        public int getV_type() {
            return v_type;
        }

        public String getV_url() {
            return v_url;
        }

        public Ext getExt() {
            return ext;
        }

        public static class Ext {
            private String preimgurl;
            private String endimgurl;
            private String endiconurl;
            private String enddesc;
            private String endtitle;
            private String endbuttonurl;

            public String getPreimgurl() {
                return preimgurl;
            }

            public String getEndimgurl() {
                return endimgurl;
            }

            public String getEndiconurl() {
                return endiconurl;
            }

            public String getEnddesc() {
                return enddesc;
            }

            public String getEndtitle() {
                return endtitle;
            }

            public String getEndbuttonurl() {
                return endbuttonurl;
            }
        }
    }
}
