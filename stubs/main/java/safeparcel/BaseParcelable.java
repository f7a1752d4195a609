// Stand-in for the Play services SDK's base of its parcelables: they hold no file descriptors.
package safeparcel;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
