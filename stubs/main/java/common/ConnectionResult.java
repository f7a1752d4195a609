// Stand-in for the Play services SDK's ConnectionResult: why a connection to a service failed (0: it did not).
package common;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

public final class ConnectionResult extends BaseParcelable {

    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            return new ConnectionResult(parcel.readInt());
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Code only; the SDK also parcels resolution and message.
        parcel.writeInt(errorCode);
    }
}
