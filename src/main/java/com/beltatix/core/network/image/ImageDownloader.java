/*
 * Fetches images by URL and stores them through a FileCache, which maps each URL to a File.
 * downloadImageFromUrl does this on an AsyncTask and reports the saved path, or a failure, to an
 * optional listener on the main thread. downloadSync saves into a caller-chosen directory under
 * the file name that the cache gives for the URL. getImage decodes the cached file back into a
 * Bitmap. downloadBitmap is a static path that decodes an HTTP response straight into a Bitmap
 * without touching the cache.
 */
package com.beltatix.core.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {
    private static final String TAG = "ImageDownloader";
    private Context context;
    private boolean isCacheEnabled;
    /**
     * Seconds in three days: 3 * 24 * 60 * 60 = 259200.
     */
    private long cacheExpiration = 3*24*60*60L; //cache expirates after 3 days
    private ImageDownloaderListener listener;
    private FileCache fileCache;

    public ImageDownloader(Context context, boolean isCacheEnabled) {
        this.context = context;
        this.isCacheEnabled = isCacheEnabled;
        fileCache = new FileCache(context);
    }

    public void setImageDownloaderListener(ImageDownloaderListener listener) {
        this.listener = listener;
    }

    public String downloadSync(File outputDir, String url) {
        if (isCacheEnabled) {
            //initialize cache
            fileCache = new FileCache(context);
        }

        // Only the file name comes from the cache's mapping; the directory is outputDir. Any
        // IOException, including a malformed URL, gives null. This runs on the calling thread.
        try {
            return fileCache.saveFile(new File(outputDir, fileCache.getFile(url).getName()), new URL(url).openStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void downloadImageFromUrl(String url) {
        // A new task is made on each call, because an AsyncTask can run only once.
        ImageDownloadTask task = new ImageDownloadTask(url);
        task.execute();
    }

    /**
     * Reads the file the cache maps this URL to and makes no network request.
     */
    public Bitmap getImage(String url) {
        File f = fileCache.getFile(url);

        // from SD cache
        Bitmap b = Utils.decodeFile(f);

        return b;
    }

    private class ImageDownloadTask extends AsyncTask<Object, Object, Object> {
        private String requestUrl;
        private String downloadedFilePath;
        private boolean isError = false;

        private ImageDownloadTask(String url) {
            this.requestUrl = url;
            this.isError = false;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            try {
                downloadedFilePath = download(requestUrl);
            } catch (IOException e) {
                isError = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // With no listener the outcome is dropped. A null path from saveFile counts as a
            // failure, just like an IOException.
            if (listener!=null) {
                if (isError) {
                    listener.OnImageDownloadFailed();
                } else {
                    if (downloadedFilePath==null) {
                        listener.OnImageDownloadFailed();
                    } else {
                        listener.OnImageDownloaded(downloadedFilePath);
                    }
                }
            }
        }
    }

    private String download(String requestUrl) throws IOException {
        URL url = new URL(requestUrl);
        URLConnection conn = url.openConnection();
        // Getting the input stream sends the request; a failed connection throws IOException up to
        // the task.
        InputStream is = conn.getInputStream();
        File f = fileCache.getFile(requestUrl);

        // return full file path
        String filePath = fileCache.saveFile(f,is);
        Log.i(TAG, "image saved " + requestUrl + " as " + requestUrl.hashCode());

        return filePath;
    }

    public static Bitmap downloadBitmap(String url) {
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns null without reading the body.
            if (statusCode != HttpStatus.SC_OK) {
                Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
        } finally {
            // Runs on every exit, including the early returns above.
            if (client != null) {
                client.close();
            }
        }
        // Reached when the response had no entity or when an exception aborted the request.
        return null;
    }
}
