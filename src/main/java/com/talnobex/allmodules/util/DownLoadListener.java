/*
 * Download callbacks: startLoad before the request is sent, then success or failure.
 */
package com.talnobex.allmodules.util;

public interface DownLoadListener {
    void startLoad();

    void successLoad();

    void failedLoad();
}
