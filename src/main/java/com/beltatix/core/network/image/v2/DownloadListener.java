/*
 * Callbacks Downloader calls on the UI thread; each defaults to doing nothing.
 */
package com.beltatix.core.network.image.v2;

public abstract class DownloadListener {
	
	public void OnDownloadFinished(DownloadItem downloadItem){}
	public void onMultipleFileDownloadFinished(DownloadItem[] downloadedItems){}
	public void OnDownloadFailed(){}
}
