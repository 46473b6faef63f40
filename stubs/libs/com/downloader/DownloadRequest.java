// Stand-in for PRDownloader (com.downloader), not the real library: the registry serves no build
// of it. Written from the app's callers; only what they use.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** One download: fetched into a temporary file beside the target, renamed when complete. */
public class DownloadRequest {

    private static final AtomicInteger ids = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Starts the download and returns its id; the listener is called on the main thread. */
    public int start(OnDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        PRDownloader.workers().execute(() -> {
            try {
                fetch();
                main.post(listener::onDownloadComplete);
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(new Error(e.toString())));
            }
        });
        return ids.incrementAndGet();
    }

    private void fetch() throws IOException {
        File target = new File(dirPath, fileName);
        File partial = new File(dirPath, fileName + ".part");
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }
}
