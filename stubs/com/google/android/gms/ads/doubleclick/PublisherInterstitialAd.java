// Stand-in for the mobile ads SDK's PublisherInterstitialAd (no registry serves that SDK; ad services are
// not rebuilt). A load finishes later on the main looper, as a network load would; show() has no ad
// content and only writes a line naming the ad unit.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This ignores the request and always loads on the next main-looper turn, unlike the real SDK,
	 * which can fail to load.
	 */
	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		System.out.println("interstitial ad shown: " + adUnitId);
	}
}
