// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// An Ad Manager request: holds the custom targeting the caller adds.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    private final String publisherProvidedId;

    private AdManagerAdRequest(Builder builder) {
        super(builder);
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    /**
     * No addCustomTargeting or setPublisherProvidedId here, unlike the SDK's builder, so neither
     * is ever set.
     */
    public static final class Builder extends AdRequest.Builder {
        private String publisherProvidedId;

        @Override public Builder addKeyword(String keyword) { super.addKeyword(keyword); return this; }
        @Override public Builder setContentUrl(String contentUrl) { super.setContentUrl(contentUrl); return this; }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
