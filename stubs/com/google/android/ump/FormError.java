// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// used because the consent service can't be reached here.
// A consent error: code and message.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public static final class ErrorCode {
        public static final int INVALID_OPERATION = 3;

        private ErrorCode() {}
    }
}
