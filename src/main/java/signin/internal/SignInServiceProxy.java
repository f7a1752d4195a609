/*
 * Client-side proxy for the sign-in service binder; startSignIn packs a ResolveAccountResponse and
 * a callbacks binder into one transaction.
 */
package signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.ParcelHelper;

public final class SignInServiceProxy extends BinderProxy {
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Writes the request before the callbacks interface, so the receiver sees the request first,
     * then sends the parcel as transaction code 12.
     */
    public final void startSignIn(ResolveAccountResponse request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, callbacks);
        this.transact(12, data);
    }
}
