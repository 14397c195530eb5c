// Stand-in for the mobile ads SDK's AdListener (no registry serves that SDK; ad services are not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
