// Stand-in for the socialauth-android sign-in service's error (see SocialAuthAdapter).
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
