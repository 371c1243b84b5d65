/*
 * Downloads house ad images and wraps them as HouseAd objects: each package id maps to an image
 * URL under WebConfigurator.URL_AD_BASE, a Downloader fetches it asynchronously, and results or
 * failures reach an AdLoaderListener. Both methods set the static Downloader.TAG before creating
 * their downloader, so the tag reflects the most recent request.
 */
package com.beltatix.core.webconfigurator;

import com.beltatix.core.debug.Debug;
import com.beltatix.core.network.image.v2.DownloadItem;
import com.beltatix.core.network.image.v2.DownloadListener;
import com.beltatix.core.network.image.v2.Downloader;

public class AdLoader {
	private static final String TAG = "AdLoader";
	
	private AdLoader() { }

	public static void loadSingleAd(final String packageId, final AdLoaderListener adLoaderListener) {
		Downloader.TAG = "SingleAdDownloader";
		Downloader downloader = new Downloader(new DownloadListener() {			
			@Override
			public void OnDownloadFinished(DownloadItem downloadItem) {
				// downloadedPath is the local file the downloader wrote; the package id comes from
				// the captured argument.
				HouseAd houseAd = HouseAd.create(packageId, downloadItem.downloadedPath);
				if(adLoaderListener != null) {
					adLoaderListener.onSingleAdLoaded(houseAd);
				}
			}

			@Override
			public void OnDownloadFailed() {
				if(adLoaderListener != null) {
					// The failure message passed on is the package id itself.
					adLoaderListener.onLoadFailed(packageId);
				}	
			}
		});
		Debug.log(TAG, "single ad download started...");
		
		DownloadItem item = DownloadItem.create(packageId,getAdImageUrl(packageId));
		downloader.startAsyncDownload(item);
	}
	
	public static void loadAll(String[] packageIds, final AdLoaderListener listener) {
		// Reported synchronously before any download starts; every outcome goes through the
		// listener, so it must be non-null.
		if(packageIds == null) {
			listener.onLoadFailed("Packages are null");
		}else{
			DownloadItem[] items = new DownloadItem[packageIds.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = DownloadItem.create(packageIds[i], getAdImageUrl(packageIds[i]));
			}

			Downloader.TAG = "MultipleAdDownloader";
			Downloader downloader = new Downloader(new DownloadListener() {
				@Override
				public void onMultipleFileDownloadFinished(DownloadItem[] downloadItems) {

					HouseAd[] houseAds = new HouseAd[downloadItems.length];
					for(int i = 0; i < houseAds.length; i ++){
						// Each HouseAd takes the item's own id, which loadAll set to the matching
						// package id.
						houseAds[i] = HouseAd.create(downloadItems[i].id, downloadItems[i].downloadedPath);
					}

					listener.onAllAdsLoaded(houseAds);
				}

				@Override
				public void OnDownloadFailed() {
					listener.onLoadFailed(null);
				}
			});
			
			downloader.startAsyncDownload(items);
		}
		
	}

	/**
	 * Appends ".jpg" to the base, so package "com.a.b" becomes the base followed by "com.a.b.jpg".
	 */
	public static String getAdImageUrl(String packageId) {
		return WebConfigurator.URL_AD_BASE + packageId + ".jpg";
	}
}
