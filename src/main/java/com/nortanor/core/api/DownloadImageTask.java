package com.nortanor.core.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image with a GET on a background thread; the listener is called on the main thread.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> implements DownloadImage {

    private final DownloadImageListener listener;

    public DownloadImageTask(DownloadImageListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the thread pool, so a status poll running on the serial executor does not hold it.
     */
    @Override
    public void load(String logoImageUrl) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logoImageUrl);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream stream = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onImageDownloaded(bitmap);
        } else {
            listener.onImageDownloadError();
        }
    }
}
