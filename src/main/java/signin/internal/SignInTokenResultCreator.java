package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reads back the fields SignInTokenResult.writeToParcel writes; unknown ids and empty fields are skipped.
 */
public final class SignInTokenResultCreator implements Parcelable.Creator<SignInTokenResult> {

    @Override
    public SignInTokenResult createFromParcel(Parcel parcel) {
        List<String> scopes = null;
        String token = null;
        int end = parcel.readInt();
        end += parcel.dataPosition();
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int next = parcel.readInt();
            next += parcel.dataPosition();
            if (next > parcel.dataPosition()) {
                switch (id) {
                    case 1:
                        scopes = parcel.createStringArrayList();
                        break;
                    case 2:
                        token = parcel.readString();
                        break;
                }
            }
            parcel.setDataPosition(next);
        }
        return new SignInTokenResult(scopes, token);
    }

    @Override
    public SignInTokenResult[] newArray(int size) {
        return new SignInTokenResult[size];
    }
}
