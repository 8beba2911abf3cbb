/*
 * A Thread subclass: build it with a source URL and a target path, then start() it. run copies the
 * response body into the file in 8 KB chunks on that thread.
 */
package com.welnelin.miafgequ.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an mp3 to a file on its own thread, making the folder if needed.
 */
public class Mp3DownloadUtils extends Thread {

    private final String url;
    private final String path;

    public Mp3DownloadUtils(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        File file = new File(path);
        // The mkdirs result is ignored, so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        // Try-with-resources closes both streams on success or failure. FileOutputStream truncates
        // any existing file at the path.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, and only the bytes it reports are written.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Errors are only logged; the caller has no result to check.
            Log.e("Mp3DownloadUtils", "download failed: " + url, e);
        }
    }
}
