// Stand-in for SafetyNet reCAPTCHA (com.google.android.gms:play-services-safetynet), used because the
// reCAPTCHA service (and Google Play services) can't be reached here.
// It answers verifyWithRecaptcha with a token made on this machine: the fixed prefix
// "standin-recaptcha." followed by a random UUID (e.g. "standin-recaptcha.3f2b...-..."), which the
// register server replacement accepts as a passed check (and rejects without the prefix). An
// empty site key fails with ApiException DEVELOPER_ERROR, as the real service refuses it.
package com.google.android.gms.safetynet;

import android.content.Context;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class SafetyNetClient {
    /** Every token this stand-in gives starts with this. */
    public static final String STAND_IN_TOKEN_PREFIX = "standin-recaptcha.";

    SafetyNetClient(Context context) {}

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Missing site key")));
        }
        // No challenge is shown and nothing is checked, so any non-empty site key passes.
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(STAND_IN_TOKEN_PREFIX + UUID.randomUUID()));
    }
}
