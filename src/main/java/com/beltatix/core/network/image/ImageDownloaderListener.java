/*
 * Empty default callbacks; subclasses override only the outcomes they need.
 */
package com.beltatix.core.network.image;

public class ImageDownloaderListener {
    public void OnImageDownloaded(final String filepath) {

    }

    public void OnImageDownloadFailed() {

    }
}
