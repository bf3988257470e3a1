package com.galretec.recipes.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads one image off the main thread and hands it to the listener on the main thread.
 * Every execute() decodes a new Bitmap, so the receiver owns it and may recycle it.
 */
public class ImageDownloader {

    public interface OnImageFinishDownload {
        /**
         * bitmap is null when the download or the decoding failed; returnCode is the HTTP status,
         * or 0 when no answer came.
         */
        void onFinish(Bitmap bitmap, int returnCode);
    }

    private static final int TIMEOUT_MS = 15000;

    // Daemon threads, so a pending download never keeps the process alive.
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final OnImageFinishDownload listener;
    private int width;
    private boolean scaled;

    public ImageDownloader(String url, Context ctx, OnImageFinishDownload listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * With scaled true the image is scaled to width pixels wide, keeping its aspect ratio.
     */
    public void setSizeOption(int width, boolean scaled) {
        this.width = width;
        this.scaled = scaled;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int code = 0;
                HttpURLConnection connection = null;
                try {
                    if (url != null && !url.isEmpty()) {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        code = connection.getResponseCode();
                        if (code < 300) {
                            bitmap = decode(read(connection.getInputStream()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                final int returnCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result, returnCode);
                    }
                });
            }
        });
    }

    /**
     * Null when the bytes are not an image.
     */
    private Bitmap decode(byte[] data) {
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null || !scaled || width <= 0) {
            return decoded;
        }
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (bitmap != decoded) {
            decoded.recycle();
        }
        return bitmap;
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
