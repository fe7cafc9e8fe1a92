/*
 * Gson target for a stored pretend entry; the field names match the JSON keys, so renaming them
 * breaks parsing.
 */
package com.torvetra.network.netbean;

/**
 * Icon file and name shown instead of an app's own while it is loading.
 */
public class AppPretendInfo {
    private String icon_pretend_path;
    private String pretend_name;

    public String getIcon_pretend_path() {
        return icon_pretend_path;
    }

    public String getPretend_name() {
        return pretend_name;
    }
}
