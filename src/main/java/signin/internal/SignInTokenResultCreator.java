/*
 * Rebuilds a SignInTokenResult from a parcel. It has no version field: id 1 is a list of scope
 * strings and id 2 the token string. Either one stays null when its id never appears.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import safeparcel.ParcelReader;

/**
 * Reads back the fields SignInTokenResult.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class SignInTokenResultCreator implements Parcelable.Creator<SignInTokenResult> {

    @Override
    public SignInTokenResult createFromParcel(Parcel parcel) {
        List<String> scopes = null;
        String token = null;
        ParcelReader reader = new ParcelReader(parcel);
        // Each case reads from the same parcel the reader walks.
        while (reader.next()) {
            switch (reader.id()) {
                case 1:
                    scopes = parcel.createStringArrayList();
                    break;
                case 2:
                    token = parcel.readString();
                    break;
            }
        }
        return new SignInTokenResult(scopes, token);
    }

    @Override
    public SignInTokenResult[] newArray(int size) {
        // Only allocates; every slot starts null.
        return new SignInTokenResult[size];
    }
}
