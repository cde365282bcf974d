// Stand-in for the socialauth-android sign-in service's result listener (see SocialAuthAdapter).
package org.brickred.socialauth.android;

/**
 * Unlike the library's generic SocialAuthListener<T>, t is an Object.
 */
public interface SocialAuthListener {
    void onExecute(String provider, Object t);

    void onError(SocialAuthError e);
}
