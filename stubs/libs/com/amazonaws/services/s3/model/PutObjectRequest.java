// Stand-in for the AWS Android SDK (com.amazonaws), not the real library: Cognito and S3 can't
// be reached here. Written from the app's callers; only what they use.
package com.amazonaws.services.s3.model;

import java.io.File;

/** Upload of one file to bucket/key. */
public class PutObjectRequest {
    private final String bucketName;
    private final String key;
    private final File file;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
