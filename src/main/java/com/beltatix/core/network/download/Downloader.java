/*
 * Downloads a file from a URL into a directory on a background AsyncTask and reports start,
 * percentage progress, completion or error to one optional listener. downloadFile creates a fresh
 * task for each call. doInBackground does the network and file work and records failure in a flag.
 * onProgressUpdate and onPostExecute then turn the published values and that flag into listener
 * calls on the main thread. The start is signalled through the progress channel with a sentinel
 * value of -1. The listener field is read when each callback fires, so replacing it during a
 * download redirects later callbacks.
 */
package com.beltatix.core.network.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltatix.core.debug.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
    /**
     * Minimum gap in milliseconds between progress updates. Because lastUpdate starts at 0, the
     * first chunk read always publishes.
     */
    public static final long PROGRESS_UPDATE_INTERVAL = 1000;
    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void downloadFile(String fileUrl, String dir, String fileName) {
            // A new task is made on each call, because an AsyncTask instance can be executed only
            // once.
            new DownloadTask(fileUrl, dir, fileName).execute();
    }

    public static interface ProgressListener {
        public void onCompleted(String filename);
        public void onError(String filename);
        public void onProgressUpdate(String filename, int progressInPercent);
        public void onStart(String filename);
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Void> {
        private static final String TAG="DownloadTask";

        private String fileUrl;
        private String dir;
        private String fileName;
        private String filePath;
        private boolean errorHappened=false;
        /**
         * Start marker sent through publishProgress; computed percentages are never negative, so
         * it cannot be mistaken for progress.
         */
        private static final int DOWNLOAD_STARTED=-1;

        public DownloadTask(String fileUrl, String dir, String fileName) {
            this.fileUrl = fileUrl;
            this.dir = dir;
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //send information about start of download
            publishProgress(DOWNLOAD_STARTED);

            // If the URL cannot be parsed, the task returns before filePath is assigned, so
            // onError is called with a null path.
            URL url = null;

            try {
                //try to create url
                url = new URL(fileUrl);
            } catch (MalformedURLException e) {
                //file url is not valid
                e.printStackTrace();
                errorHappened = true;
                return null;
            }

            //get sd card dir, and add directory separator at the end
            String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separatorChar;

            //check if dir new path is given
            if (dir == null) {
                //use root sdcard dir
                dir = sdCardDir;
                Debug.log(TAG, "default dir is: " + dir);
            } else {
                // A caller-given dir gets a separator appended so that dir + fileName forms a
                // path; for example, "/data/x" and "a.bin" give "/data/x/a.bin".
                dir = dir+File.separatorChar;
            }

            File fileDir = new File(dir);
            //create dirs if they do not exist
            fileDir.mkdirs();

            //check if filename is given
            if (fileName==null) {
                //choose default filename
                fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
                Debug.log(TAG, "default filename is: " + fileName);
            }

            filePath = dir + fileName;
            Debug.log(TAG, "download file to " + filePath);
            try {
                //open connection and do downlod
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                //getting file length
                int lenghtOfFile = connection.getContentLength();

                // getContentLength returns -1 when the server sends no length. The length is
                // needed as the divisor for the percentage, so that case is reported as an error.
                if (lenghtOfFile >= 0) {
                    //if file length is ok - do download
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    int progress;
                    long lastUpdate = 0;
                    long currentTime;
                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 is computed in long arithmetic before
                        // the cast; for example, 512 of 2048 bytes gives 25.
                        total += count;
                        //converting progress to percents
                        progress = (int) ((total * 100) / lenghtOfFile);

                        // Updates are throttled by time rather than by a change in value, so a
                        // final 100 may never be published; finishing is reported only through
                        // onCompleted.
                        currentTime = System.currentTimeMillis();
                        //send progress update if 1000ms passed since last update
                        if (currentTime-lastUpdate>PROGRESS_UPDATE_INTERVAL) {
                            publishProgress(progress);
                            lastUpdate = currentTime;
                        }
                        output.write(data, 0, count);
                    }
                    //file is downloaded
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    // No output file is created on this path.
                    errorHappened = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                errorHappened = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread; the start marker is told apart from real percentages here.
            if (values[0]== DOWNLOAD_STARTED) {
                if (progressListener!=null)
                    progressListener.onStart(filePath);
            } else {
                if (progressListener!=null)
                    progressListener.onProgressUpdate(filePath, values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // errorHappened is written only in doInBackground, which has finished before this
            // runs.
            if (errorHappened) {
                if (progressListener!=null) {
                    progressListener.onError(filePath);
                }
            } else {
                if (progressListener!=null) {
                    progressListener.onCompleted(filePath);
                }
            }
        }
    }
}
