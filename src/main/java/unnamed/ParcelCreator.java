/*
 * Rebuilds ComplianceOptions from a parcel of headed fields, where each field header keeps the id
 * in its low 16 bits and the byte size in its high 16 bits. Ids 1 to 4 are read as ints; others
 * are skipped by size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads what ComplianceOptions.writeToParcel writes (kind 20). */
public final class ParcelCreator implements Parcelable.Creator<ComplianceOptions> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ComplianceOptions createFromParcel(Parcel parcel) {
        parcel.readInt();
        int end = parcel.readInt() + parcel.dataPosition();
        int[] fields = new int[5];
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int id = header & 0xFFFF;
            if (id >= 1 && id <= 4) {
                fields[id] = parcel.readInt();
            } else {
                // Unknown field: skip it by the size in its header.
                parcel.setDataPosition(parcel.dataPosition() + (header >>> 16));
            }
        }
        // Absent fields stay 0, so a missing field 4 gives false.
        return new ComplianceOptions(fields[1], fields[2], fields[3], fields[4] != 0);
    }

    @Override
    public ComplianceOptions[] newArray(int size) {
        return new ComplianceOptions[size];
    }
}
