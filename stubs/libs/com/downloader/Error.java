// Stand-in for PRDownloader (com.downloader), not the real library: the registry serves no build
// of it. Written from the app's callers; only what they use.
package com.downloader;

/** Why a download failed: the server's answer, or the connection or file problem. */
public class Error {
    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Download error: " + message;
    }
}
