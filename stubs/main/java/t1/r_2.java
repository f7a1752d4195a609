// Stand-in for the Play services SDK's telemetry record: a config version and the events it logs.
package t1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import safeparcel.BaseParcelable;

/**
 * Parcels version and events bare, without the SDK's safe-parcel size and field headers.
 */
public final class r_2 extends BaseParcelable {

    public static final Parcelable.Creator<r_2> CREATOR = new Parcelable.Creator<r_2>() {
        @Override
        public r_2 createFromParcel(Parcel parcel) {
            return new r_2(parcel.readInt(), parcel.createStringArrayList());
        }

        @Override
        public r_2[] newArray(int size) {
            return new r_2[size];
        }
    };

    public final int version;
    public final List<String> events;

    public r_2(int version, List<String> events) {
        this.version = version;
        this.events = events;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
        parcel.writeStringList(events);
    }
}
