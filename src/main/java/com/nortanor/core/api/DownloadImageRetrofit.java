/*
 * Fetches one image from an absolute URL and decodes it into a Bitmap for the listener. The
 * listener gets onImageDownloaded with the bitmap, or onImageDownloadError when the URL does not
 * parse, the call fails, there is no body or the bytes do not decode. Each load builds its own
 * Retrofit on the URL's host root and passes the full URL through @Url, which overrides that base.
 */
package com.nortanor.core.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Loads one image with a Retrofit GET; Retrofit calls back on the main thread.
 */
public class DownloadImageRetrofit implements DownloadImage {

    private interface ImageApi {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    private final DownloadImageListener listener;

    public DownloadImageRetrofit(DownloadImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(String logoImageUrl) {
        HttpUrl url = HttpUrl.parse(logoImageUrl);
        // HttpUrl.parse returns null for anything but an absolute http or https URL, so a relative
        // path fails here without a request.
        if (url == null) {
            listener.onImageDownloadError();
            return;
        }
        new Retrofit.Builder().baseUrl(url.resolve("/")).build().create(ImageApi.class).get(logoImageUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives no body for a non-2xx status, so such a response also
                        // ends in an error.
                        try (ResponseBody body = response.body()) {
                            Bitmap bitmap = body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                            if (bitmap != null) {
                                listener.onImageDownloaded(bitmap);
                            } else {
                                listener.onImageDownloadError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onImageDownloadError();
                    }
                });
    }
}
