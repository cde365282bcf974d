// Stand-in for the socialauth-android sign-in service (not rebuilt): it refuses every sign-in
// (onError) unless a test's own call has set a signed-in profile.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {

    public enum Provider { FACEBOOK, GOOGLEPLUS }

    private static Profile signedInProfile;
    private final DialogListener listener;
    private Provider provider;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    /** Test hook: the profile the next sign-ins return, or null to refuse them. */
    public static void setSignedInProfile(Profile profile) {
        signedInProfile = profile;
    }

    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        if (signedInProfile == null)
            listener.onError(new SocialAuthError("Sign-in service not available", null));
        else
            listener.onComplete(new Bundle());
    }

    /**
     * Answers at once on the calling thread, unlike the library, which fetches the profile in the
     * background.
     */
    public void getUserProfileAsync(SocialAuthListener profileListener) {
        if (signedInProfile == null)
            profileListener.onError(new SocialAuthError("Not signed in", null));
        else
            profileListener.onExecute(provider.name().toLowerCase(), signedInProfile);
    }
}
