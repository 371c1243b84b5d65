/*
 * Fetches the remote ad configuration into WebConfiguration's static fields. run checks
 * connectivity, then either marks the configuration unavailable at once or starts an AsyncTask
 * that performs a blocking GET on a background thread, parses the JSON and writes the fields.
 * onPostExecute then calls onConfigurationDone on the main thread, so a listener reading
 * WebConfiguration there sees whatever was written, even when the request or parsing failed and
 * defaults remain.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;
import android.os.AsyncTask;

import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.network.NetworkUtils;
import com.beltatix.core.network.v2.Client;
import com.beltatix.core.network.v2.RequestBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebConfigurator {

	private static final String TAG = "WebConfigurator";
	public static final String URL_AD_BASE = "http://appstudio.example/apps/promoter/icons_v3/";
	public static final String URL_API = "http://appstudio.example/apps/promoter/api_v2.php";
	
	private WebConfiguratorListener webConfiguratorListener;
	private Context context;

	public WebConfigurator(Context context, WebConfiguratorListener webConfiguratorListener) {
		this.webConfiguratorListener = webConfiguratorListener;
		this.context = context;
	}

	public void run() {
		Debug.log(TAG, "starting...");
		
		if (NetworkUtils.isOnline(context)) {
			new PromoAsyncTask().execute();
		}else{
			Debug.log(TAG, "We are offline");
			// The offline flag is set only when a listener is present, and that listener is called
			// synchronously from run.
			if(webConfiguratorListener != null) {
				WebConfiguration.NOT_AVAILABLE = true;
				webConfiguratorListener.onConfigurationDone();
			}
		}
	}

	private class PromoAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Client client = new Client();
			RequestBuilder getRequest = new RequestBuilder(URL_API);
			getRequest.addRequestParam("app", AppUtils.getPackageName(context));

			try {
				// executeSync blocks, which is why this runs in doInBackground and not on the
				// calling thread.
				String response = client.executeSync(getRequest.createGet());

				Debug.log(TAG, "Got the response: "+ response);
				JSONObject jMessage = new JSONObject(response);

				JSONArray jNullappIconAd = jMessage.optJSONArray("nullapp_icon_ad");
				JSONArray jNullappInterstitialAd = jMessage.optJSONArray("nullapp_interstitial_ad");
				JSONArray jNullappMoreApps = jMessage.optJSONArray("nullapp_more_games_ad");
				WebConfiguration.EUCookieMessageEnabled = jMessage.optBoolean("eu_message_enabled");
				WebConfiguration.admobBannerEnabled = jMessage.optBoolean("admob_banner_enabled");
				// optInt returns 0 for a missing key, which equals NO_BREAK_DEFINED.
				WebConfiguration.menuAdNetwork = jMessage.optInt("menu_ad_network");
				WebConfiguration.gameEnterAdNetwork = jMessage.optInt("game_enter_ad_network");
				WebConfiguration.inGameAdNetwork = jMessage.optInt("in_game_ad_network");
				WebConfiguration.gameExitAdNetwork = jMessage.optInt("game_exit_ad_network");
				WebConfiguration.menuExitAdNetwork = jMessage.optInt("menu_exit_ad_network");
				// Passing the current value as the fallback keeps the default of 2 when the key is
				// absent; the video URL below works the same way.
				WebConfiguration.inGameAdFrequency = jMessage.optInt("in_game_ad_frequency", WebConfiguration.inGameAdFrequency);
				// URL-decoding turns percent escapes back into characters and also turns "+" into
				// a space.
				WebConfiguration.youtubeUrl = URLDecoder.decode(jMessage.optString("youtube_video_url", WebConfiguration.youtubeUrl),"UTF-8");
				
				// Only the first package that is not installed becomes the icon ad; for
				// ["a","b","c"] with "a" installed, "b" is chosen.
				if (jNullappIconAd != null && jNullappIconAd.length() != 0) {
					// null when every listed package is already installed
					String[] iconPackages = getPackageArray(jNullappIconAd);
					if (iconPackages != null) {
						WebConfiguration.nullappIconAdPackage = iconPackages[0];
					}
				}
				
				if (jNullappInterstitialAd != null && jNullappInterstitialAd.length() != 0) {
					WebConfiguration.nullappInterstitialPackages = getPackageArray(jNullappInterstitialAd);
				}
				
				// No length check is needed here because an empty array makes getPackageArray
				// return null.
				if (jNullappMoreApps != null) {
					String[] moreAppsPackages = getPackageArray(jNullappMoreApps);
					if (moreAppsPackages != null) {
						WebConfiguration.nullappMoreAppsAdPackage = moreAppsPackages[0];
					}
				}
				
			} catch (Exception e) {
				
				// An exception leaves the fields assigned before it in place; onPostExecute still
				// runs and reports completion.
				Debug.error(TAG, "exception in data: "+e.getMessage());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			Debug.log(TAG, "configurating done: "+WebConfiguration.print());
			
			if (webConfiguratorListener != null) {
				webConfiguratorListener.onConfigurationDone();
			}
		}

		/**
		 * Keeps the packages not installed on this device in server order, and returns null
		 * instead of an empty array when none remain.
		 */
		private String[] getPackageArray(JSONArray jPackageIds) throws JSONException {
			List<String> packageList = new ArrayList<String>();
			int n = jPackageIds.length();
			for (int i = 0; i < n; i++) {
				String app = jPackageIds.getString(i);
				if (!AppUtils.isPackageInstalled(context, app)) {
					packageList.add(app);
				}
			}
			
			return packageList.size() < 1 ? null : packageList.toArray(new String[packageList.size()]);
		}
	}

}
