// Stand-in for the app's image upload library: "uploads" each file into the image store of the
// "ares" server replacement and answers one URL per file, on the main Looper. Files are stored as
// they are (no compression; quality and size limits are accepted and ignored).
package com.fenvolin.qualator.buyer.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ares.server.AresServer;

public class WDBUploadAgent {

    public static final int ERROR_READ = -1;

    public interface Callback<T> {
        void onError(int code, String message);

        void onSuccess(T result, Map<String, String> params);
    }

    public static void uploadImageBatchWithCompress(Context context, String scope, int quality, int maxWidth,
            int maxHeight, List<File> files, final Callback<List<String>> callback) {
        final List<String> urls = new ArrayList<>();
        String error = null;
        List<byte[]> contents = new ArrayList<>();
        for (File file : files) {
            try {
                contents.add(read(file));
            } catch (IOException | RuntimeException e) {
                error = "图片读取失败: " + file;
                break;
            }
        }
        if (error == null) {
            for (byte[] bytes : contents) {
                urls.add(AresServer.getInstance().putImage(scope, bytes));
            }
        }
        final String failure = error;
        final Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callback.onError(ERROR_READ, failure);
                } else {
                    callback.onSuccess(urls, params);
                }
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
