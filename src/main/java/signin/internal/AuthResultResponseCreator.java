package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;
import internal.AccountInfo;

/**
 * Reads back the fields AuthResultResponse.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class AuthResultResponseCreator implements Parcelable.Creator<AuthResultResponse> {

    @Override
    public AuthResultResponse createFromParcel(Parcel parcel) {
        int version = 0;
        ConnectionResult connectionResult = null;
        AccountInfo accountInfo = null;
        int end = parcel.readInt();
        end += parcel.dataPosition();
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int next = parcel.readInt();
            next += parcel.dataPosition();
            if (next > parcel.dataPosition()) {
                switch (id) {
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
            parcel.setDataPosition(next);
        }
        return new AuthResultResponse(version, connectionResult, accountInfo);
    }

    @Override
    public AuthResultResponse[] newArray(int size) {
        return new AuthResultResponse[size];
    }
}
