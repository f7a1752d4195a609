/*
 * Parcelable sign-in outcome made of a version, an integer result code and an optional Intent. The
 * no-argument constructor gives version 2, code 0 and no Intent. getStatus maps the code to one of
 * two Status constants, and writeToParcel emits the three fields as tags 1 to 3.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.StatusResult;
import safeparcel.BaseParcelable;
import safeparcel.ParcelWriter;

public final class SignInResponse extends BaseParcelable implements StatusResult {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int version;
    private int resultCode;

    private Intent data;

    /**
     * With resultCode 0, getStatus on this default instance returns Status.g.
     */
    public SignInResponse() {
        this(2, 0, null);
    }

    SignInResponse(int version, int resultCode, Intent data) {
        this.version = version;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        // Only a code of exactly 0 maps to Status.g; every other value, negative ones included,
        // maps to Status.k.
        return this.resultCode == 0 ? Status.g : Status.k;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeInt(parcel, 2, this.resultCode);
        ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
