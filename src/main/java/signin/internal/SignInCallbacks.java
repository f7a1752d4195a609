/*
 * Binder callback interface whose only method receives an AuthResultResponse.
 */
package signin.internal;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onSignInResult(AuthResultResponse result);
}
