/*
 * Builds a dialog ad from one JSON object and marks it available only when its package is not
 * installed on the device. Its adUrl is a market link built by PromoUrlBuilder with medium
 * "dialog_ad".
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAd {

	public int adId; 
	public String message;
	public String packageId;
	public String adUrl;
	
	private boolean isAvailable = false;

	public static DialogAd create(Context context, JSONObject jDialogAd) throws JSONException {

		DialogAd dialogAd = new DialogAd();
		// A missing ad_id, message or package key throws JSONException before availability is
		// checked.
		dialogAd.adId = jDialogAd.getInt("ad_id");
		dialogAd.message = jDialogAd.getString("message");
		dialogAd.packageId = jDialogAd.getString("package");
		
		if(AppUtils.isPackageInstalled(context, dialogAd.packageId)) {
			dialogAd.isAvailable = false;
		}else{
			dialogAd.isAvailable = true;
		}
		
		dialogAd.adUrl = PromoUrlBuilder.buildUrl(context, dialogAd.packageId,"dialog_ad");
		
		return dialogAd;
	}
	
	public boolean isAvailable() {
		return isAvailable;
	}
}
