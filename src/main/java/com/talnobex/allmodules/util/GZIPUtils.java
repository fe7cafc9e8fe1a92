/*
 * Converts between a UTF-8 string and gzip bytes, entirely in memory. Neither method passes an
 * IOException to the caller: on failure the stack trace is printed and whatever bytes were
 * produced so far are returned.
 */
package com.talnobex.allmodules.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

    public static byte[] compress(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is read only after try-with-resources has closed the gzip stream, because the gzip
        // trailer is written on close; reading any earlier would give incomplete output.
        return out.toByteArray();
    }

    public static byte[] unZip(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            byte[] buffer = new byte[1024];
            int n;
            // Inflates in 1 KB chunks until the stream reports its end; the result is raw bytes,
            // and decoding them is up to the caller.
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
