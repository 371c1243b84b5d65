package com.beltatix.core.network.download;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.beltatix.core.debug.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An android service that can be used to download a single file from a remote url.
 * Provides callbacks to track the progress of the download.
 */

public class DownloadService extends IntentService {
    /**
     * Result codes passed through ResultReceiver.send; each value must stay distinct, since
     * DownloadReceiver maps them back by equality.
     */
    public static final int UPDATE_PROGRESS = 0;
    public static final String RECEIVER = "receiver";
    public static final String PROGRESS = "progress";
    public static final String TAG = "DownloadService";
    public static final String FILENAME = "filename";
    public static final int CANCELED = 1;
    public static final int STARTED = 2;
    public static final int COMPLETED = 3;
    public static final int ERROR = 4;
    public static final String DOWNLOAD_URL = "url";
    private String downloadDir;
    private String filename;
    private Bundle infoBundle;

    public DownloadService() {
        super(TAG);
    }
    protected static final String CANCEL_DOWNLOAD = "cancel_download";
    ResultReceiver receiver;
    /**
     * Set from the cancel broadcast and read by the download loop, which stops reading once it is
     * true.
     */
    private volatile boolean isStopped=false;
    private static final String DIR="dir";
    /**
     * Last progress value sent, so that each percentage is reported once rather than on every
     * 1024-byte read.
     */
    int currentProgress = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        currentProgress = 0;
        isStopped = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on every start command but unregistered once in onDestroy, so the
        // registration count must stay balanced for unregisterReceiver to succeed.
        registerReceiver(commandReceiver, new IntentFilter(CANCEL_DOWNLOAD));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(CANCEL_DOWNLOAD)) {
                cancelDownload();
            }
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        //get info from the intent
        String urlToDownload = intent.getStringExtra(DOWNLOAD_URL);
        downloadDir = intent.getStringExtra(DIR);
        filename = intent.getStringExtra(FILENAME);
        // The intent must carry DIR; a null directory makes the File constructor throw before any
        // result is sent.
        File dir = new File(downloadDir);
        dir.mkdirs();
        receiver = intent.getParcelableExtra(RECEIVER);
        Debug.log(TAG, "URL is " + urlToDownload);

        //notify client that we started
        infoBundle = new Bundle();
        infoBundle.putString(FILENAME, filename);
        // The receiver extra is required; without it this send throws and the client never gets a
        // callback.
        receiver.send(STARTED, infoBundle);

        //download file
        try {
            URL url = new URL(urlToDownload);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            //getting file length
            int lenghtOfFile = connection.getContentLength();
            // A negative content length means the size is unknown, and percentages cannot be
            // computed, so it is reported as an error.
            if (lenghtOfFile >= 0) {
                //if file length is ok - do download
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(downloadDir + "/" + filename);
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                int progress;
                while ((count = input.read(data)) != -1 && !isStopped) {
                    total += count;
                    // Total is a long so that total * 100 does not overflow; for example 512000 of
                    // 1024000 bytes gives 50.
                    progress = (int) ((total * 100) / lenghtOfFile);
                    if (currentProgress != progress) {
                        infoBundle.putInt(PROGRESS, progress);
                        receiver.send(UPDATE_PROGRESS, infoBundle);
                        currentProgress = progress;
                    }
                    output.write(data, 0, count);
                }
                // A canceled download was already answered with CANCELED.
                if (!isStopped) {
                    receiver.send(COMPLETED, infoBundle);
                }
                output.flush();
                output.close();
                input.close();
            } else {
                receiver.send(ERROR, infoBundle);
                Debug.error(TAG, "File lenght is: " + lenghtOfFile);
            }
        } catch (IOException e) {
            receiver.send(ERROR, infoBundle);
            e.printStackTrace();
        }
    }

    /**
     * A method that will start the {@link DownloadService} and register the given
     * {@link com.beltatix.core.network.download.DownloadProgressListener} for progress callbacks.
     *
     * @param context          the client application context
     * @param downloadUrl      url of the source file we want to download
     * @param dir              a local directory where the file will be downloaded to
     * @param filename         name of the file to be stored in the filesystem
     * @param progressListener listener that receives the download progress callbacks
     */
    public static void start(Context context, String downloadUrl, String dir, String filename, DownloadProgressListener progressListener) {
        Intent intent = new Intent(context, DownloadService.class);

        DownloadReceiver downloadReceiver = new DownloadReceiver(new Handler());
        downloadReceiver.setDownloadProgressListener(progressListener);

        intent.putExtra(DOWNLOAD_URL, downloadUrl);
        intent.putExtra(DIR, dir);
        intent.putExtra(FILENAME, filename);
        intent.putExtra(RECEIVER, downloadReceiver);
        context.startService(intent);
    }

    /**
     * Cancels a currently running download
     */
    protected void cancelDownload() {
        // The partial file is deleted first, then the client is notified, then the loop is told to
        // stop. A stop that comes before the worker has set the receiver and its bundle has no
        // client to tell yet.
        doCleanup();
        if (infoBundle != null) {
            receiver.send(CANCELED, infoBundle);
        }
        isStopped = true;
        stopSelf();
    }

    /**
     * Deletes presumably unfinished file
     */
    private void doCleanup() {
        File file = new File(downloadDir + "/" + filename);
        file.delete();
    }

    //TODO if there are multiple clients bad things happen. Consider implementing binding
    /**
     * A method that can be used to stop the currently running download. This action will result in a call to
     * {@link com.beltatix.core.network.download.DownloadProgressListener#onCanceled(String)} on any and all clients listening
     * for download progress.
     * Calling this method while no download service is running has no effect.
     *
     * @param context the client application context
     */
    public static void stop(Context context) {
        // Implicit broadcast caught by every running DownloadService, so any download in progress
        // is canceled.
        Intent intent = new Intent(CANCEL_DOWNLOAD);
        context.sendBroadcast(intent);
    }
}
