// Stand-in for the Facebook SDK's FacebookException (com.facebook:facebook-core), used because
// Facebook's sign-in service can't be reached here. A plain unchecked exception.
package com.facebook;

/**
 * Only a no-argument constructor here, unlike the SDK's exception, which also takes a message or
 * cause.
 */
public class FacebookException extends RuntimeException {
}
