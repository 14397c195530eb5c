// Stand-in for the interstitial and alert ad SDK (no registry serves it; ad services are not rebuilt).
// It shows no ads: it only keeps its section id and says when it is destroyed.
package com.fhgpqvxvgnr;

import android.app.Activity;

public class AdController {
	private final String sectionId;

	public AdController(Activity activity, String sectionId) {
		this.sectionId = sectionId;
	}

	public void destroyAd() {
		System.out.println("ad section destroyed: " + sectionId);
	}
}
