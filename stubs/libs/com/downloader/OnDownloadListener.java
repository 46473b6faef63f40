// Stand-in for PRDownloader (com.downloader), not the real library: the registry serves no build
// of it. Written from the app's callers; only what they use.
package com.downloader;

/** Called on the main thread when a download ends. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
