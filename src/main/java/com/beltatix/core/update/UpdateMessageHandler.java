/*
 * Turns an update response body into an AppData: processResponse parses the JSON and stores the
 * result for getData only if every required key is present.
 */
package com.beltatix.core.update;

import android.util.Log;

import com.beltatix.core.network.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageHandler extends HttpResponseHandler {

	private AppData data;

	public AppData getData() {
		return data;
	}
	
	@Override
	public void processResponse(String message) {
		try {
			parseJSONData(message);
		} catch (Exception e) {
			// Any parse failure, including a versionCode that is not integer text, is logged and
			// leaves data at its previous value, which is null before the first success.
			e.printStackTrace();
			Log.e("appstudio:updater","Error while parsing update message");
		}
	}

	private void parseJSONData(String jsonData) throws JSONException {
		JSONObject jAppData = new JSONObject(jsonData);
		AppData appData = new AppData();
		appData.VERSION_CODE = Integer.parseInt(jAppData.getString("versionCode"));
		appData.MESSAGE = jAppData.getString("message");
		appData.URL_MARKET = jAppData.getString("marketUrl");
		appData.URL_MORE_APPS = jAppData.getString("more_apps_url");
		appData.ADS_ACTIVE = jAppData.optBoolean("ads_active");
		// Assigned last, so a getString failure on any earlier key leaves the old data untouched.
		data = appData;
	}
}
