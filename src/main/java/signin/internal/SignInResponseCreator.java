/*
 * Rebuilds a SignInResponse from a parcel. Id 1 is the version and id 2 the result code, both
 * plain ints, and id 3 an Intent read with Intent.CREATOR. Absent fields stay 0 or null, so a
 * response with no id 2 reports result code 0.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads back the fields SignInResponse.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class SignInResponseCreator implements Parcelable.Creator<SignInResponse> {

    @Override
    public SignInResponse createFromParcel(Parcel parcel) {
        int version = 0;
        int resultCode = 0;
        Intent data = null;
        ParcelReader reader = new ParcelReader(parcel);
        // Each case reads from the same parcel the reader walks.
        while (reader.next()) {
            switch (reader.id()) {
                case 1:
                    version = parcel.readInt();
                    break;
                case 2:
                    resultCode = parcel.readInt();
                    break;
                case 3:
                    data = Intent.CREATOR.createFromParcel(parcel);
                    break;
            }
        }
        return new SignInResponse(version, resultCode, data);
    }

    @Override
    public SignInResponse[] newArray(int size) {
        // Only allocates; every slot starts null.
        return new SignInResponse[size];
    }
}
