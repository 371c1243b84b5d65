/*
 * Pairs a download id with its source URL; downloadedPath is set once the file is saved.
 */
package com.beltatix.core.network.image.v2;

public class DownloadItem {
	public String id;
	public String url;
	public String downloadedPath;
	
	private DownloadItem(){}
	public static DownloadItem create(String id, String url){
		DownloadItem item = new DownloadItem();
		item.id = id;
		item.url = url;
		return item;
	}
}
