// Stand-in for the Play services SDK's safe-parcel reader: walks the fields that ParcelWriter writes.
package safeparcel;

import android.os.Parcel;

/**
 * Reads an object's size header, then steps from field to field; a field the caller leaves unread, or reads only
 * in part, is skipped by its size, and empty fields are passed over.
 */
public final class ParcelReader {

    private final Parcel parcel;
    private final int end;
    private int next;
    private int id;

    public ParcelReader(Parcel parcel) {
        this.parcel = parcel;
        // Unlike the SDK, the header is not checked, so a bad size is not caught.
        this.end = parcel.readInt() + parcel.dataPosition();
        this.next = parcel.dataPosition();
    }

    /** Moves to the next field that holds a value; false, and the parcel past the object, at its end. */
    public boolean next() {
        while (true) {
            parcel.setDataPosition(next);
            if (next >= end) return false;
            id = parcel.readInt();
            next = parcel.readInt() + parcel.dataPosition();
            if (next > parcel.dataPosition()) return true;
        }
    }

    /** The id of the field next() moved to. */
    public int id() {
        return id;
    }
}
