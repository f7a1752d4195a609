/*
 * Immutable parcelable result that carries a protocol version, a ConnectionResult and an
 * AccountInfo. Instances are made through the package-private constructor and read through the two
 * getters. writeToParcel serialises all three fields as tagged entries 1 to 3 inside a single
 * header.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;
import internal.AccountInfo;
import safeparcel.BaseParcelable;
import safeparcel.ParcelWriter;

public final class AuthResultResponse extends BaseParcelable {
    public static final Parcelable.Creator<AuthResultResponse> CREATOR = new AuthResultResponseCreator();
     /**
      * Package-visible and written as tag 1; unlike the other two fields it has no getter.
      */
     final int version;

    private final ConnectionResult connectionResult;

    private final AccountInfo accountInfo;

    AuthResultResponse(int version, ConnectionResult connectionResult, AccountInfo accountInfo) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned by beginHeader must be passed back to finishHeader after every
        // field is written. Tags 1 to 3 identify the fields in the written layout, so renumbering
        // one changes the wire format.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.accountInfo, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
