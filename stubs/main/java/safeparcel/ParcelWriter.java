// Stand-in for the Play services SDK's safe-parcel writer: a size header, then each field as id, size, value.
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An object is its size (bytes after the size) followed by its fields; a field is its id, its size and its value,
 * so a reader can skip ids it does not know. A null value is left out, or written as an empty field if asked.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    /** Leaves room for the size and returns where it is. */
    public static int beginHeader(Parcel parcel) {
        int header = parcel.dataPosition();
        parcel.writeInt(0);
        return header;
    }

    /** Writes the size of everything written since beginHeader. */
    public static void finishHeader(Parcel parcel, int header) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(header);
        parcel.writeInt(end - header - 4);
        parcel.setDataPosition(end);
    }

    private static int beginField(Parcel parcel, int id) {
        // The SDK packs id and size into one int when the size fits; here they are two ints.
        parcel.writeInt(id);
        return beginHeader(parcel);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int field = beginField(parcel, id);
        parcel.writeInt(value);
        finishHeader(parcel, field);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int field = beginField(parcel, id);
        if (value != null) {
            value.writeToParcel(parcel, flags);
        }
        finishHeader(parcel, field);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int field = beginField(parcel, id);
        if (value != null) {
            parcel.writeStringList(value);
        }
        finishHeader(parcel, field);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int field = beginField(parcel, id);
        if (value != null) {
            parcel.writeString(value);
        }
        finishHeader(parcel, field);
    }
}
