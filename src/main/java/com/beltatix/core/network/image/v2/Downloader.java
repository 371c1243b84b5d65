/*
 * Downloads files over HTTP GET into a fixed folder on external storage, off the UI thread through
 * AsyncTask. Both startAsyncDownload overloads run downloadFile in doInBackground and report to
 * the optional DownloadListener in onPostExecute, for one item or for a batch. downloadFile reuses
 * a stored copy younger than FILE_EXPIRATION_TIME_MS instead of fetching again, and returns the
 * saved file's absolute path or null. Files are named by the last URL segment, so two URLs ending
 * in the same name share one file.
 */
package com.beltatix.core.network.image.v2;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltatix.core.debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	public static String TAG = "Downloader";
	public static String DEFAULT_DOWNLOAD_FOLDER = "/nullapp";
	/**
	 * 1000*60*60*24*3 = 259,200,000 ms, which still fits in int before it widens to long; a file
	 * modified within this window is returned without a download.
	 */
	public static long FILE_EXPIRATION_TIME_MS = 1000 * 60 * 60 * 24 * 3; // 3 days
	
	/**
	 * Null when built with the no-arg constructor; tasks then download but report nothing.
	 */
	private DownloadListener downloadListener = null;
	private boolean isError = false;
	
	public Downloader(){}
	public Downloader(DownloadListener downloadListener){
		this.downloadListener = downloadListener;
	}

	public void startAsyncDownload(DownloadItem downloadItem){
		// Each call makes a new task, since an AsyncTask instance can be executed only once.
		SingleDownloadTask singleDownloadTask = new SingleDownloadTask(downloadItem);
		singleDownloadTask.execute();
	}
	
	private class SingleDownloadTask extends AsyncTask<Void, Void, Void>{
		private String downloadedFilePath;
		private DownloadItem downloadItem;
		private boolean isError = false;
		
		private SingleDownloadTask(DownloadItem downloadItem) {
			this.downloadItem = downloadItem;
			isError = false;
		}
		
		@Override
		protected Void doInBackground(Void... objects) {
			// Runs on a worker thread; a null path means an exception or a non-200 answer.
			downloadedFilePath = downloadFile(downloadItem.url);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground; a null path is reported as a failure,
			// otherwise the path is written into the caller's item before it is handed back.
			if(downloadListener != null){
				if(isError)
					downloadListener.OnDownloadFailed();
				else{
					if(downloadedFilePath == null){
						downloadListener.OnDownloadFailed();
					}
					else{
						downloadItem.downloadedPath = downloadedFilePath;
						downloadListener.OnDownloadFinished(downloadItem);
					}
				}
			}
		}
	}
	
	public void startAsyncDownload(DownloadItem[] downloadItems){
		MultipleDownloadTask multipleDownloadTask = new MultipleDownloadTask(downloadItems);
		multipleDownloadTask.execute();
	}
	
	private class MultipleDownloadTask extends AsyncTask<Void, Void, Void>{
		private DownloadItem[] downloadItems;
		private List<DownloadItem> downloadedItems;
		private boolean isError = false;
		
		private MultipleDownloadTask(DownloadItem[] downloadItems) {
			this.downloadItems = downloadItems;
		}
		
		@Override
		protected Void doInBackground(Void... objects) {
			// Items are fetched one after another, and a failed item is left out rather than
			// ending the batch: with three URLs and one failing, the listener gets two items.
			downloadedItems = new ArrayList<DownloadItem>();
			for(int i=0;i<downloadItems.length;i++){
				String path = downloadFile(downloadItems[i].url);
				if(path != null){
					// The caller's own DownloadItem objects are updated in place.
					downloadItems[i].downloadedPath = path;
					downloadedItems.add(downloadItems[i]);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(downloadListener != null){
				if(isError)
					downloadListener.OnDownloadFailed();
				else{
					// Failure is reported only when not a single item succeeded.
					if(downloadedItems.size() < 1){
						downloadListener.OnDownloadFailed();
					}
					else{
						downloadListener.onMultipleFileDownloadFinished(downloadedItems.toArray(new DownloadItem[downloadedItems.size()]));
					}
				}
			}
		}
	}
	
	
	/**
	 * Does network and disk I/O, so it is called from the tasks' worker threads. Returns the
	 * absolute path of the stored file, or null on a non-200 answer or any exception.
	 */
	protected String downloadFile(String fileUrl){
		File file = null;
		try{
			Debug.log(TAG, "background task started");
			URL url = new URL(fileUrl);
			
			String externalStoragePath = Environment.getExternalStorageDirectory().toString();
			
			//create nullapp folder
			File nullappDir = new File(externalStoragePath+DEFAULT_DOWNLOAD_FOLDER);
			Debug.log(TAG, "checking download directory: "+externalStoragePath+DEFAULT_DOWNLOAD_FOLDER);
			if(!nullappDir.exists()){
				Debug.log(TAG, "no folder found. creating...");
				// mkdir creates only the last folder, so this relies on the external storage root
				// already existing.
				nullappDir.mkdir();
			}
			
			//create .nomedia file
			try {
				// A .nomedia failure is only logged; the download goes on regardless.
				if(writeNoMediaFile(externalStoragePath+DEFAULT_DOWNLOAD_FOLDER)){
					Debug.log(TAG, ".nomedia created");
				}
			} catch (Exception e) {
				Debug.error(TAG, e.getMessage());
			}
			
			String fname =  getFileNameFromUrl(fileUrl);
			file = new File(nullappDir, fname);
			
			Debug.log(TAG, "target file path: "+file.getAbsolutePath());
			
			//check if file exists and time expiration
			if(file.exists()){
				Debug.log(TAG, "file already exists. checking expiration time of "+FILE_EXPIRATION_TIME_MS);
				long lastmodified = file.lastModified();
				// Example: a file modified 1 day ago gives lastmodified + 3 days > now, so its
				// path is returned with no request; a file 4 days old is deleted and fetched
				// again.
				if(lastmodified + FILE_EXPIRATION_TIME_MS >= System.currentTimeMillis()){
					String absolutePath = file.getAbsolutePath();
					Debug.log(TAG, "file expiration ok. no need to download. aborting background");
					return absolutePath;
				}
				else{
					Debug.log(TAG, "file expired (last modified at: "+lastmodified+"). deleting...");
					file.delete();
				}
			}
			
			Debug.log(TAG, "opening a connection...");
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.connect(); 
			
			// Any status other than 200 returns null and no file is written.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpConn.getInputStream();
				
				Debug.log(TAG, "opening a file...");
				FileOutputStream fos = new FileOutputStream(file);
				 
				// getContentLength is -1 when the server sends no length; totalSize is used only
				// in the progress log.
				int totalSize = httpConn.getContentLength(); 
				int downloadedSize = 0; 
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				
				// read returns -1 at end of stream, which ends the loop; data is copied in chunks
				// of up to 1024 bytes.
				while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
					fos.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					Debug.log(TAG, "progress: downloadedSize:" + downloadedSize + "totalSize:" + totalSize) ;
				}
				fos.close();
				
				String absolutePath = file.getAbsolutePath();
				Debug.log(TAG, "file downloaded successfully. exiting background");
				return absolutePath;
			}
			else{
				Debug.error(TAG, "error while downloading item. HTTP response: "+ httpConn.getResponseCode());
				return null;
			}
			
		}
		catch(Exception e){
			// This sets the outer Downloader flag; each task reads its own field, so a failed item
			// only comes back as null.
			isError = true;
			e.printStackTrace();
			// A download broken off midway must not be reused as a cached file.
			if(file != null){
				file.delete();
			}
		}
		return null;
	
	}
	
	/**
	 * Writes a one-byte .nomedia file into path so media scanners skip the folder. Returns true if
	 * the file already exists or was written, and false if storage is not mounted or the write
	 * throws.
	 */
	public boolean writeNoMediaFile(String path){
		boolean result = true;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			try{
				File file = new File(path, ".nomedia");
				if(file.exists()){
					Debug.log(TAG, ".no media appears to exist already, returning without writing a new file");
				}
				else{
					FileOutputStream f = new FileOutputStream(file);
			        f.write(0);
			        f.close();
				}					
			}
			catch (Exception e){
				//unsuccessful write
				Debug.log(TAG, "error writing file");
				e.printStackTrace();
				result = false;
			}
			
		} else {
			Debug.log(TAG, "storage appears unwritable");
			result = false;
		}
		return result;
	}
	
	private static String getFileNameFromUrl(String url){
		String[] segments = url.split("/");
		return segments[segments.length-1];
	}
}
