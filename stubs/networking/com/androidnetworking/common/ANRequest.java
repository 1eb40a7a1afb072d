// Stand-in for the Fast Android Networking downloader (not served here): only the members the app calls.
// A real download: the URL is fetched on a background thread into dir/name; the listener hears the
// end on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final String url;
    private final File target;

    ANRequest(String url, File target) {
        this.url = url;
        this.target = target;
    }

    public void startDownload(DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Starts a new thread per download; the library runs requests on its own executor.
        new Thread(() -> {
            try {
                fetch();
                main.post(listener::onDownloadComplete);
            } catch (ANError e) {
                main.post(() -> listener.onError(e));
            }
        }, "download").start();
    }

    private void fetch() throws ANError {
        File partial = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                throw new ANError(code, "HTTP " + code + " for " + url, null);
            }
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } catch (IOException e) {
            partial.delete();
            throw new ANError(0, e.getMessage(), e);
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final File target;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.target = new File(dirPath, fileName);
        }

        public ANRequest build() {
            return new ANRequest(url, target);
        }
    }
}
