// Stand-in for the Pushy push SDK's PushyException (me.pushy:sdk), used because Pushy's push
// service can't be reached here. Thrown by Pushy.register when it can't make a token.
package me.pushy.sdk.util.exceptions;

public class PushyException extends Exception {
    public PushyException(String message) {
        super(message);
    }
}
