/*
 * Process-wide holder for the video cache directory. getVideoPath returns null until initDirs
 * runs, so callers check it and initialise on demand; each later initDirs call replaces the
 * directory.
 */
package com.talnobex.allmodules.util;

import android.content.Context;

import java.io.File;

/**
 * 视频缓存目录
 */
public class PathUtil {
    private static PathUtil instance;
    private File videoPath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * @param root   根目录，为空时用应用的外部文件目录（没有时用文件目录）
     * @param subDir 视频目录名
     */
    public void initDirs(String root, String subDir, Context context) {
        // A null root uses the app's external files directory, or the internal files directory
        // when external storage is unavailable.
        File base = root == null ? context.getExternalFilesDir(null) : new File(root);
        if (base == null) {
            base = context.getFilesDir();
        }
        videoPath = new File(base, subDir);
        if (!videoPath.exists()) {
            videoPath.mkdirs();
        }
    }

    public File getVideoPath() {
        return videoPath;
    }
}
