/*
 * Rebuilds an AuthResultResponse from a parcel by walking its tagged fields. Id 1 is the version
 * int, id 2 a ConnectionResult and id 3 an AccountInfo, each nested value read with its own type's
 * CREATOR. A field that never appears keeps its starting value, 0 or null, and the constructor is
 * called with all three either way.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;
import internal.AccountInfo;
import safeparcel.ParcelReader;

/**
 * Reads back the fields AuthResultResponse.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class AuthResultResponseCreator implements Parcelable.Creator<AuthResultResponse> {

    @Override
    public AuthResultResponse createFromParcel(Parcel parcel) {
        int version = 0;
        ConnectionResult connectionResult = null;
        AccountInfo accountInfo = null;
        ParcelReader reader = new ParcelReader(parcel);
        // Each case reads from the same parcel the reader walks, so it consumes its field's
        // payload at the current position.
        while (reader.next()) {
            switch (reader.id()) {
                case 1:
                    version = parcel.readInt();
                    break;
                case 2:
                    connectionResult = ConnectionResult.CREATOR.createFromParcel(parcel);
                    break;
                case 3:
                    accountInfo = AccountInfo.CREATOR.createFromParcel(parcel);
                    break;
            }
        }
        return new AuthResultResponse(version, connectionResult, accountInfo);
    }

    @Override
    public AuthResultResponse[] newArray(int size) {
        // Only allocates the array; every slot starts null.
        return new AuthResultResponse[size];
    }
}
