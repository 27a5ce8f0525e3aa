/*
 * Represents one bank that Gson reads from the "id", "name", "nativeName" and "logo" JSON keys,
 * together with a selection flag and a cached logo bitmap. The logo is fetched through
 * DownloadImageStrategy by two routes that share the bitmap field. preloadData only fills the
 * cache and touches no view. setupLogo shows the cached bitmap, or starts a download and remembers
 * it in downloadImage. When that download finishes it sets the view and refreshes the adapter, and
 * a failure clears downloadImage so a later call can try again.
 */
package com.nortanor.core.entities.init;

import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.api.DownloadImage;
import com.nortanor.core.api.DownloadImageListener;
import com.nortanor.core.api.DownloadImageStrategy;

public class Bank {

    @SerializedName("id")
    private Integer id = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("nativeName")
    private String nativeName = null;
    @SerializedName("logo")
    private String logo = null;

    private boolean isSelected = false;
    private Bitmap bitmap;
    private DownloadImage downloadImage;

    public Bank(int id, String name, String nativeName, String logo) {
        this.id = id;
        this.name = name;
        this.nativeName = nativeName;
        this.logo = logo;

    }

    /**
     * id is an Integer, so this unboxing throws a NullPointerException when the field is null.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns an empty string instead of null, so callers can display the name without checking
     * for null; getNativeName works the same way.
     */
    public String getName() {
        return (name == null ? "" : name);
    }

    public String getNativeName() {
        return (nativeName == null ? "" : nativeName);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * Does nothing once a bitmap is cached. The listener only stores the result, and an ignored
     * error leaves bitmap null, so a later preloadData or setupLogo call downloads again.
     */
    public void preloadData() {
        if (this.bitmap == null) {
            new DownloadImageStrategy()
                    .getDownloadImageService(new DownloadImageListener() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            Bank.this.bitmap = bitmap;
                        }

                        public void onImageDownloadError() {
                        }
                    }).load(this.logo);
        }
    }

    public void setupLogo(ImageView imageView, ArrayAdapter arrayAdapter) {
        if (this.bitmap != null) {
            imageView.setImageBitmap(this.bitmap);
        } else if (this.downloadImage == null) {
            this.downloadImage = new DownloadImageStrategy()
                    .getDownloadImageService(new DownloadImageListener() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            Bank.this.bitmap = bitmap;
                            imageView.setImageBitmap(Bank.this.bitmap);
                            if (arrayAdapter != null) {
                                // notifyDataSetChanged makes the adapter redraw its rows, and the
                                // bitmap is cached by then.
                                arrayAdapter.notifyDataSetChanged();
                            }
                        }

                        public void onImageDownloadError() {
                            // A later setupLogo tries the download again.
                            Bank.this.downloadImage = null;
                        }
                    });
            // load runs only after the field has been assigned. If the error callback fires during
            // load, its reset to null is then the last write and is not overwritten.
            this.downloadImage.load(this.logo);
        }
    }
}
