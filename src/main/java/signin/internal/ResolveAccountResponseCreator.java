/*
 * Rebuilds a ResolveAccountResponse from a parcel. Id 1 gives the version int and id 2 an
 * AccountRequest read with its CREATOR. A missing field keeps 0 or null, so the response can carry
 * a null request.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import internal.AccountRequest;
import safeparcel.ParcelReader;

/**
 * Reads back the fields ResolveAccountResponse.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class ResolveAccountResponseCreator implements Parcelable.Creator<ResolveAccountResponse> {

    @Override
    public ResolveAccountResponse createFromParcel(Parcel parcel) {
        int version = 0;
        AccountRequest request = null;
        ParcelReader reader = new ParcelReader(parcel);
        // Each case reads from the same parcel the reader walks, at the position of the current
        // field.
        while (reader.next()) {
            switch (reader.id()) {
                case 1:
                    version = parcel.readInt();
                    break;
                case 2:
                    request = AccountRequest.CREATOR.createFromParcel(parcel);
                    break;
            }
        }
        return new ResolveAccountResponse(version, request);
    }

    @Override
    public ResolveAccountResponse[] newArray(int size) {
        // Only allocates; every slot starts null.
        return new ResolveAccountResponse[size];
    }
}
