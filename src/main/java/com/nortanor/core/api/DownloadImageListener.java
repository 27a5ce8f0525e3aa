/*
 * Callback receiving either the downloaded bitmap or a failure notice.
 */
package com.nortanor.core.api;

import android.graphics.Bitmap;

public interface DownloadImageListener {
    void onImageDownloaded(Bitmap bitmap);

    void onImageDownloadError();
}
