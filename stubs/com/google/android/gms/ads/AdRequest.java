// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// An ad request: only holds what the caller adds.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashSet;
import java.util.Set;

/**
 * The request is never read here: no getters, unlike the SDK's getKeywords and getContentUrl.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected final Set<String> keywords;
    protected final Bundle customTargeting;
    protected final String contentUrl;

    protected AdRequest(Builder builder) {
        this.keywords = builder.keywords;
        this.customTargeting = builder.customTargeting;
        this.contentUrl = builder.contentUrl;
    }

    public static class Builder {
        protected final Set<String> keywords = new HashSet<>();
        protected final Bundle customTargeting = new Bundle();
        protected String contentUrl;

        public Builder addKeyword(String keyword) { keywords.add(keyword); return this; }
        public Builder setContentUrl(String contentUrl) { this.contentUrl = contentUrl; return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
