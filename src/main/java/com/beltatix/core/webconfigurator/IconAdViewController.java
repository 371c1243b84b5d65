/*
 * Controls one icon ad: create inflates a hidden container, and loadIconImage attaches a click
 * handler and loads the icon asynchronously. The container becomes visible only once the image has
 * loaded, and a click opens the store page for the package most recently passed to loadIconImage.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.network.image.ImageLoader;

public class IconAdViewController {
	// the layout of the container view
	public View iconAdView;

	// the UI

	private ImageView iconView;

	private Context context;

	private String packageId;
	
	/**
	 * Runs after ImageLoader has put the image in the view; this is the only place the container
	 * is made visible.
	 */
	private ImageLoader.ImageLoadListener imageLoaderListener = new ImageLoader.ImageLoadListener() {
		
		@Override
		public void OnImageLoaded(ImageView imageView) {
			
			Log.i("IconAdViewController","Icon ad loaded. Displaying...");
			iconAdView.setVisibility(View.VISIBLE);
		}
	};
	private View.OnClickListener iconAdClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityUtils.goToUrl(
					context,
							PromoUrlBuilder.buildUrl(context,packageId, "icon_ad_v2"));
			
		}
	};

	public static IconAdViewController create(Activity activity, int viewId, int iconViewId) {

		IconAdViewController adController = new IconAdViewController();
		// Inflated with no parent, so it appears only after the caller adds iconAdView to a
		// layout.
		adController.iconAdView = activity.getLayoutInflater().inflate(viewId, null);
		adController.iconView = adController.iconAdView.findViewById(iconViewId);
		adController.context = activity;
		adController.iconAdView.setVisibility(View.GONE);
		return adController;
	}

	public void loadIconImage(String url, String packageId) {
		
		// Read at click time, so a later call changes where clicks lead.
		this.packageId = packageId;
		
		iconView.setOnClickListener(iconAdClickListener);
		ImageLoader imageLoader = new ImageLoader(context);
		
		imageLoader.DisplayImage(url, -1, iconView, imageLoaderListener);		
	}



}
