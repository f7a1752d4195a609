/*
 * Parcelable that pairs a version number with an AccountRequest. It is the request argument that
 * SignInServiceProxy.startSignIn writes into its outgoing transaction, serialised as tags 1 and 2
 * inside one header.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import internal.AccountRequest;
import safeparcel.BaseParcelable;
import safeparcel.ParcelWriter;

public final class ResolveAccountResponse extends BaseParcelable {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();

    final int version;

    /**
     * Holds an AccountRequest and has no getter, so same-package code reads it directly.
     */
    final AccountRequest connectionResult;

    ResolveAccountResponse(int version, AccountRequest connectionResult) {
        this.version = version;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader and finishHeader must bracket both tagged writes.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
