// Stand-in for the socialauth-android sign-in service's listener (see SocialAuthAdapter).
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError e);

    void onCancel();

    void onBack();
}
