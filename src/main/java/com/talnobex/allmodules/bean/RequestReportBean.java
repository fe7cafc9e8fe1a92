/*
 * Gson-filled report result with a single stats value; toString prints it, for example
 * "RequestReportBean{stats=0}".
 */
package com.talnobex.allmodules.bean;

/**
 * 上报返回，stats 为 0 表示成功
 */
public class RequestReportBean {
    private int stats;

    public int getStats() {
        return stats;
    }

    @Override
    public String toString() {
        return "RequestReportBean{stats=" + stats + "}";
    }
}
