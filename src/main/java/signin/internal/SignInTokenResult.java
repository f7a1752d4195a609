/*
 * Parcelable that holds a list of scope strings and a token. getStatus reports Status.g when a
 * token is present and Status.k when it is null. writeToParcel emits the scopes as tag 1 and the
 * token as tag 2.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import api.StatusResult;
import safeparcel.BaseParcelable;
import safeparcel.ParcelWriter;

public final class SignInTokenResult extends BaseParcelable implements StatusResult {
    public static final Parcelable.Creator<SignInTokenResult> CREATOR = new SignInTokenResultCreator();
    private final List<String> scopes;
    private final String token;

    public SignInTokenResult(List<String> scopes, String token) {
        this.scopes = scopes;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        // A non-null token counts as present even when it is empty.
        return this.token != null ? Status.g : Status.k;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        ParcelWriter.writeString(parcel, 2, this.token, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
