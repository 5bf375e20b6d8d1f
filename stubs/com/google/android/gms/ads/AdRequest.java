// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// An ad request: only holds what the caller adds.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_REQUEST_ID_MISMATCH = 10;
    public static final int ERROR_CODE_INVALID_AD_STRING = 11;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;

    protected final Set<String> keywords;
    protected final Bundle customTargeting;
    protected final String contentUrl;

    protected AdRequest(Builder builder) {
        this.keywords = builder.keywords;
        this.customTargeting = builder.customTargeting;
        this.contentUrl = builder.contentUrl;
    }

    public Set<String> getKeywords() { return keywords; }
    public String getContentUrl() { return contentUrl; }
    public Bundle getCustomTargeting() { return customTargeting; }

    public static class Builder {
        protected final Set<String> keywords = new HashSet<>();
        protected final Bundle customTargeting = new Bundle();
        protected String contentUrl;

        public Builder addKeyword(String keyword) { keywords.add(keyword); return this; }
        public Builder setContentUrl(String contentUrl) { this.contentUrl = contentUrl; return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) { return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
