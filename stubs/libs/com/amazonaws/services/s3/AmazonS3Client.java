// Stand-in for the AWS Android SDK (com.amazonaws), not the real library: Cognito and S3 can't
// be reached here. Written from the app's callers; only what they use.
package com.amazonaws.services.s3;

import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * S3 on the local disk: putObject copies the file to <dir>/<bucket>/<key>, where dir is the
 * system property "s3.dir", by default <java.io.tmpdir>/s3. Blocking, like the real client.
 */
public class AmazonS3Client {
    private final CognitoCachingCredentialsProvider credentials;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    public void putObject(PutObjectRequest request) {
        String dir = System.getProperty("s3.dir", new File(System.getProperty("java.io.tmpdir"), "s3").getPath());
        File target = new File(new File(dir, request.getBucketName()), request.getKey());
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(request.getFile()); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException("Upload of " + request.getFile() + " failed", e);
        }
        Log.i("AmazonS3Client", "Stored " + target + " with " + credentials);
    }
}
