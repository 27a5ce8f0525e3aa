/*
 * Contract for loaders that fetch an image given its logo URL.
 */
package com.nortanor.core.api;

public interface DownloadImage {
    void load(String logoImageUrl);
}
