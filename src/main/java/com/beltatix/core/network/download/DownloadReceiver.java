/*
 * Relays the integer result codes that DownloadService sends with a bundle to one client listener.
 * onReceiveResult reads the file name from the bundle and calls the listener method that matches
 * the code. When a Handler is given, ResultReceiver runs this on that Handler's thread.
 */
package com.beltatix.core.network.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A custom ResultReceiver implementation for the {@link DownloadService} to communicate with its client.
 */
class DownloadReceiver extends ResultReceiver {
    /**
     * May stay null; it is read each time a result arrives, so replacing it sends later results to
     * the new listener.
     */
    DownloadProgressListener progressListener;
    public DownloadReceiver(Handler handler) {
        super(handler);
    }

    protected DownloadProgressListener getDownloadProgressListener() {
        return progressListener;
    }

    protected void setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // With no listener set, every result is dropped and the bundle is never read.
        if (progressListener != null) {
            String filename = resultData.getString(DownloadService.FILENAME);
            // Only UPDATE_PROGRESS carries a PROGRESS value; codes other than the five known ones
            // are ignored.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt(DownloadService.PROGRESS);
                progressListener.onProgressUpdate(filename, progress);
            } else if (resultCode == DownloadService.CANCELED) {
                progressListener.onCanceled(filename);
            } else if (resultCode == DownloadService.STARTED) {
                progressListener.onStarted(filename);
            } else if (resultCode == DownloadService.ERROR) {
                progressListener.onError(filename);
            } else if (resultCode == DownloadService.COMPLETED) {
                progressListener.onCompleted(filename);
            }
        }
    }
}
