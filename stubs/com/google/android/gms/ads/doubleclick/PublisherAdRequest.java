// Stand-in for the mobile ads SDK's PublisherAdRequest (no registry serves that SDK; ad services are not rebuilt).
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
