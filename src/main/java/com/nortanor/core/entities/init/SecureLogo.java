/*
 * Pairs a secure logo's name with its image URL and keeps the downloaded bitmap in memory.
 * showInImageView shows the cached bitmap right away. Otherwise it fetches the image through
 * DownloadImageStrategy and caches it, then sets the view on the activity's UI thread. Download
 * errors are dropped, so a later call downloads again.
 */
package com.nortanor.core.entities.init;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nortanor.core.api.DownloadImageListener;
import com.nortanor.core.api.DownloadImageStrategy;

public class SecureLogo {

    private String name;
    private String url;

    private Bitmap bitmap;

    public SecureLogo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Calls made before the first download finishes each start another download, and the last one
     * to complete wins the cache.
     */
    public void showInImageView(final ImageView imageView, Activity activity) {
        if (this.bitmap != null) {
            imageView.setImageBitmap(this.bitmap);
        } else {
            new DownloadImageStrategy()
                    .getDownloadImageService(new DownloadImageListener() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            SecureLogo.this.bitmap = bitmap;
                            // Posted with runOnUiThread so the view is only changed on the UI
                            // thread.
                            activity.runOnUiThread(() -> imageView.setImageBitmap(SecureLogo.this.bitmap));
                        }

                        public void onImageDownloadError() {
                        }
                    }).load(this.url);
        }
    }
}
