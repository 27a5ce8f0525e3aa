package com.nortanor.core.api;

import android.os.Build;

public class DownloadImageStrategy {

    /**
     * Each call creates a new loader bound to the given listener.
     */
    public DownloadImage getDownloadImageService(DownloadImageListener downloadImageListener) {
        // API 17..21 use the Retrofit loader, all other versions the task-based loader
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return new DownloadImageRetrofit(downloadImageListener);
        return new DownloadImageTask(downloadImageListener);
    }

}
