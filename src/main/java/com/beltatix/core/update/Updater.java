/*
 * Checks a server for a newer app version. run posts the package name and current version code,
 * UpdateMessageHandler parses the response, and onHttpResponse publishes the result in the static
 * APP_DATA and notifies the listener. createUpdateDialog builds its prompt from APP_DATA, so it
 * returns a dialog only after a successful check has filled that field.
 */
package com.beltatix.core.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.beltatix.core.app.AppUtils;
import com.beltatix.core.network.Client;
import com.beltatix.core.network.HttpResponseHandler;
import com.beltatix.core.network.HttpResponseListener;
import com.beltatix.core.network.NetworkUtils;

public class Updater implements HttpResponseListener {

	String updateUrl;
	/**
	 * Shared by every Updater and by createUpdateDialog; each response overwrites it, with null
	 * when parsing failed.
	 */
	public static AppData APP_DATA;

	Context context;
	OnUpdateListener updateListener;

	public Updater(Context c, String updateUrl) {
		this.updateUrl = updateUrl;
		this.context = c;
	}

	/**
	 * When offline nothing is sent and no listener callback follows.
	 */
	public void run() {

		Client client = new Client();
		client.addPair("app", AppUtils.getPackageName(context));
		client.addPair("version", "" + AppUtils.getCurrentVersion(context));

		if (NetworkUtils.isOnline(context)) {
			client.executePost(updateUrl, this, new UpdateMessageHandler());
		}
	}

	public void onHttpResponse(HttpResponseHandler responseHandler) {

		// run passes an UpdateMessageHandler to executePost, which is the type this cast expects.
		UpdateMessageHandler handler = (UpdateMessageHandler) responseHandler;
		APP_DATA = handler.getData();
		if (APP_DATA != null) {
			int currentAppVersionCode = AppUtils.getCurrentVersion(context);

			
			// onCompleted fires for every parsed response, before any update message; with
			// installed version 12, a server value of 15 gives onCompleted then
			// onMessageAvailable, while 12 gives only onCompleted.
			if (updateListener != null) {
				updateListener.onCompleted();
			}

			if (currentAppVersionCode < APP_DATA.VERSION_CODE) {
				if (updateListener != null) {
					updateListener.onMessageAvailable();
				}
			}
		}
	}

	/**
	 * Only logs; the listener hears nothing about HTTP errors.
	 */
	public void onHttpError(int errorCode) {
		Log.w("appstudio:updater","Http Error");
	}

	public interface OnUpdateListener {
		public void onMessageAvailable();

		public void onCompleted();
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.updateListener = listener;
	}

	public static Dialog createUpdateDialog(final Context context) {
		AlertDialog alert = null;
		// Returns null when no context is given or APP_DATA has not been filled.
		if (context != null && APP_DATA != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(
					APP_DATA.MESSAGE)
					.setCancelable(false)
					.setPositiveButton("Upgrade",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Any exception while parsing or opening the market URL is
									// ignored, so the click just closes the dialog.
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(APP_DATA.URL_MARKET));
										context.startActivity(intent);
									} catch (Exception e) {

									}
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();
		}
		
		return alert;
	}
}
