// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// used because the consent service can't be reached here.
// The parameters of a consent update request: only holds what the caller sets.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;
    private final String admobAppId;

    private ConsentRequestParameters(Builder b) {
        this.tagForUnderAgeOfConsent = b.tagForUnderAgeOfConsent;
        this.admobAppId = b.admobAppId;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;
        private String admobAppId;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
