/*
 * Resolves the "download" directory under the app's external files area, falling back to internal
 * files when external storage is unavailable, and returns its absolute path ending in a separator.
 */
package com.jalbedor.sdk;

import android.content.Context;

import java.io.File;

public class Utils {
	/**
	 * 下载文件所在的目录，以分隔符结尾
	 *
	 * @param create 目录不存在时是否创建
	 */
	public static String getDownloadFolder(Context context, boolean create) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
