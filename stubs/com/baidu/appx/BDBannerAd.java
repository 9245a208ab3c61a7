// Stand-in for the Baidu banner ad view: a plain placeholder strip that fetches and shows no ad; its
// size and listener are taken and not used.
package com.baidu.appx;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BDBannerAd extends TextView {
	public BDBannerAd(Activity activity, String appKey, String adPlaceId) {
		super(activity);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(int adSize) {
	}

	public void setAdListener(BannerAdListener listener) {
	}

	public interface BannerAdListener {
		void onAdvertisementViewWillStartNewIntent();

		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewDidClick();
	}
}
