// Stand-in for PRDownloader (com.downloader), not the real library: the registry serves no build
// of it. Written from the app's callers; only what they use.
package com.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads files over HTTP(S) on worker threads. */
public class PRDownloader {

    private static ExecutorService workers;

    public static synchronized void initialize(Context context) {
        if (workers == null) workers = Executors.newCachedThreadPool();
    }

    /** The file lands at dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static synchronized ExecutorService workers() {
        initialize(null);
        return workers;
    }
}
