// Stand-in for SafetyNet reCAPTCHA (com.google.android.gms:play-services-safetynet), used because the
// reCAPTCHA service (and Google Play services) can't be reached here. The reCAPTCHA answer type.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
    class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
