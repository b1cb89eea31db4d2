package unnamed;

import android.os.Parcel;

import java.util.LinkedHashMap;

public class ParcelWriter {
    public static PreferencesSnapshot newPreferences() {
        return new PreferencesSnapshot(new LinkedHashMap(), false);
    }

    /** Writes the object header and a size placeholder; returns the position after them. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    /** Writes the object's size into its placeholder. */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
