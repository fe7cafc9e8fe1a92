/*
 * Gson-filled configuration holding a map from platform id to platform name plus a raw configInfo
 * string.
 */
package com.talnobex.allmodules.bean;

import java.util.Map;

/**
 * 平台配置：平台 id 对应的平台名
 */
public class ConfigBean {
    private Map<Integer, String> platformInfo;
    private String configInfo;

    public Map<Integer, String> getPlatformInfo() {
        return platformInfo;
    }

    public String getConfigInfo() {
        return configInfo;
    }
}
