/*
 * Receiving side of the sign-in callback binder. Incoming transactions arrive in
 * dispatchTransaction, which unparcels the payload for codes 3, 4, 6, 7, 8 and 9 but passes only
 * the code 8 AuthResultResponse on to onSignInResult. Subclasses override onSignInResult to act on
 * that result.
 */
package signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import common.ConnectionResult;
import ipc.BinderStub;
import ipc.ParcelHelper;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // The code 8 result; empty here, so callbacks with no overrides (DefaultSignInCallbacks) ignore it.
    @Override
    public void onSignInResult(AuthResultResponse result) {
    }

    // Only code 8 is forwarded; the other payloads are read from the parcel and ignored.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Payloads are read in the order the sender wrote them, so swapping the two reads for code
        // 3 or code 7 would mis-parse the data.
        switch(code) {
            case 3:
                ConnectionResult connectionResult = ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                SignInResponse response = ParcelHelper.readParcelable(data, SignInResponse.CREATOR);
                break;
            case 4:
            // Codes 4 and 6 carry the same single-Status payload and share one branch.
            case 6:
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            case 7:
                Status signInStatus = ParcelHelper.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                this.onSignInResult(ParcelHelper.readParcelable(data, AuthResultResponse.CREATOR));
                break;
            case 9:
                SignInTokenResult tokenResult = ParcelHelper.readParcelable(data, SignInTokenResult.CREATOR);
                break;
            // Unknown codes return false without writing anything to reply.
            default:
                return false;
        }

        // Every handled code acknowledges with an empty exception header before returning true,
        // including the codes whose payload is discarded.
        reply.writeNoException();
        return true;
    }
}
