/*
 * Batches run as a chain. download() calls next() with an empty path list, and each finished file
 * calls next() again, so only one request is in flight. The list's length doubles as the index of
 * the next URL. Each request carries its own URLs, folder, listener and growing list, so the
 * shared instance keeps no per-batch state.
 */
package com.beldarex.covers.postermaker.utilityApp;

import android.content.Context;
import android.net.Uri;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a batch of files into a folder, one after another, and reports their local paths in
 * the order of the URLs (on the main thread). The first failure ends the batch.
 */
public class ImageDownloader {
    private static ImageDownloader instance;

    /**
     * synchronized so two threads calling at once still create only one instance.
     */
    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void download(DownloadRequest request) {
        next(request, new ArrayList<>());
    }

    private void next(DownloadRequest request, ArrayList<String> done) {
        // An empty URL list reaches this at once and completes with an empty path list.
        if (done.size() == request.urls.size()) {
            request.listener.onComplete(request, done);
            return;
        }
        String url = request.urls.get(done.size());
        // The index prefix keeps names unique: two URLs both ending in a.png are saved as 0_a.png
        // and 1_a.png, so the second does not overwrite the first.
        String name = done.size() + "_" + new File(Uri.parse(url).getPath()).getName();
        AndroidNetworking.download(url, request.targetDir, name).build().startDownload(new com.androidnetworking.interfaces.DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The path is added only after success, so the list holds files in URL order and
                // its new size points at the next URL.
                done.add(new File(request.targetDir, name).getAbsolutePath());
                next(request, done);
            }

            @Override
            public void onError(ANError anError) {
                // next() is not called here, so onComplete never fires for this request.
                request.listener.onError(new DownloadError(url, anError));
            }
        });
    }

    public enum DownloadType {
        DOWNLOAD
    }

    public interface DownloadListener {
        void onComplete(DownloadRequest request, ArrayList<String> localPaths);

        void onError(DownloadError error);
    }

    public static class DownloadRequest {
        private final ArrayList<String> urls;
        private final String targetDir;
        private final DownloadListener listener;

        public DownloadRequest(Object tag, DownloadType type, ArrayList<String> urls, String targetDir, DownloadListener listener) {
            this.urls = urls;
            this.targetDir = targetDir;
            this.listener = listener;
        }
    }

    public static class DownloadError {
        private final String url;
        private final ANError cause;

        DownloadError(String url, ANError cause) {
            this.url = url;
            this.cause = cause;
        }

        @Override
        public String toString() {
            // Gives the failing URL, a colon, then the ANError's own text.
            return url + ": " + cause;
        }
    }
}
