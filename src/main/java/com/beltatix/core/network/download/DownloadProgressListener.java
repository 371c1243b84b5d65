package com.beltatix.core.network.download;

/**
 * A callback interface that all users of {@link DownloadService} must implement.
 * It provides callbacks that can be used to track the status of a download in your client
 * application.
 */
public interface DownloadProgressListener {
    /**
     * Called when the download is started.
     * @param filename
     */
    void onStarted(String filename);

    /**
     * Called when the progress of the download changes.
     * @param filename
     * @param progress  an int between 0 and 100
     */
    void onProgressUpdate(String filename, int progress);

    /**
     * Called when the download completes successfully.
     * @param filename
     */
    void onCompleted(String filename);

    /**
     * Called when the download is canceled.
     * @see DownloadService#stop(android.content.Context)
     * @param filename
     */
    void onCanceled(String filename);

    /**
     * Called if there is an error during download. This usually is caused by errors such as
     * failed network connection or bad url, or by invalid storage permissions.
     * @param filename
     */
    void onError(String filename);
}
