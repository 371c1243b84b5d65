/*
 * Full-screen house interstitial: onCreate shows the image of HouseInterstitialAd's current ad,
 * and the two handlers either open the advertised app's store page or close, notifying the shared
 * listener before finishing. When the image file is missing or cannot be decoded, it takes the
 * close path at once, so the listener still receives onClosed.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.racer.R;

import java.io.File;

public class HouseInterstitialAdActivity extends Activity {
	
	private static final String TAG = "HouseInterstitialAdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.interstitial_ad_layout);
	    
	    File imgFile = new  File(HouseInterstitialAd.getCurrentHouseAd().adImagePath);

	    if(imgFile.exists()){
	    	Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    	
	    	if(myBitmap == null){
	    		// Called directly with a null view; finish only schedules the close, so the log
	    		// line below still runs.
	    		OnAdCloseClicked(null);
	    		Debug.error(TAG, "problem in bitmap");
	    	}else{
	    		ImageView myImage = findViewById(R.id.ad_image);
	    		myImage.setImageBitmap(myBitmap);
	    		
	    		// Treats pixel sizes as sp values scaled by the display's font density; a
	    		// 300-pixel-wide image at a scale of 2 gets a minimum width of 600.
	    		int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, myBitmap.getWidth(),getResources().getDisplayMetrics());
				int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, myBitmap.getHeight(),getResources().getDisplayMetrics());
				
				myImage.setMinimumWidth(width);
	    		myImage.setMinimumHeight(height);
	    	}
	    }else{
	    	OnAdCloseClicked(null);
	    }
	}
	
	public void onAdClicked(View v) {
		// The store page opens before the listener runs and the activity finishes.
		ActivityUtils.goToUrl(this, HouseInterstitialAd.getAppUrl(this));
		
		if(HouseInterstitialAd.adListener != null) {
			HouseInterstitialAd.adListener.onAdClicked();
		}
		
		this.finish();
	}
	
	public void OnAdCloseClicked(View v) {
		if(HouseInterstitialAd.adListener != null) {
			HouseInterstitialAd.adListener.onClosed();
		}
		
		this.finish();
	}
}
