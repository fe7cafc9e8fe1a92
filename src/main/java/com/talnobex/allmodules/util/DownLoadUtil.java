/*
 * Starts a download as soon as it is constructed. The type picks the target directory, the URL's
 * last path segment names the file, and the listener hears start, then success or failure. The
 * body is streamed in parseNetworkResponse into a .tmp file that is then renamed onto the target,
 * so the final name appears only after the full body is written. Any exception there, including a
 * failed rename, reaches onError and so failedLoad.
 */
package com.talnobex.allmodules.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载文件：type 0 为视频，存入视频缓存目录；其他存入下载目录。回调在主线程。
 */
public class DownLoadUtil {

    public DownLoadUtil(Context context, int type, String url, final DownLoadListener listener) {
        final File dir;
        if (type == 0) {
            // Type 0 initialises the video directory on demand with the default root, so a
            // download can run before any explicit PathUtil setup.
            if (PathUtil.getInstance().getVideoPath() == null) {
                PathUtil.getInstance().initDirs(null, "downloadVedio", context);
            }
            dir = PathUtil.getInstance().getVideoPath();
        } else {
            File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Other types use internal storage when the external downloads directory is
            // unavailable.
            dir = downloads == null ? context.getFilesDir() : downloads;
        }
        String name = Uri.parse(url).getLastPathSegment();
        // For example, a URL ending in /files/app.apk saves as app.apk, and a URL with no path
        // segment saves as "download".
        final File target = new File(dir, name == null ? "download" : name);
        // startLoad runs synchronously, before the request is queued.
        listener.startLoad();
        OkHttpUtils.get().url(url).build().execute(new Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                // The temp file sits in the parent of the target directory, beside it rather than
                // inside it.
                File temp = new File(dir.getParentFile(), target.getName() + ".tmp");
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!temp.renameTo(target)) {
                    throw new java.io.IOException("rename failed");
                }
                return target;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.failedLoad();
            }

            @Override
            public void onResponse(File response, int id) {
                listener.successLoad();
            }
        });
    }
}
