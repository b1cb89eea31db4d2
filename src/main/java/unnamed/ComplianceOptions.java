/*
 * Immutable value holding four compliance settings. Instances are compared and hashed field by
 * field and printed as a readable string. They are written to a Parcel as four tagged int fields,
 * framed by begin and finish calls on ParcelWriter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ComplianceOptions extends AbstractParcelable {
    /**
     * Parcelable entry point used to rebuild instances read from a Parcel.
     */
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new ParcelCreator(20);
    public final int callerProductId;
    public final int dataOwnerProductId;
    public final int processingReason;
    public final boolean isUserData;

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions complianceOptions = (ComplianceOptions) other;
        return this.callerProductId == complianceOptions.callerProductId && this.dataOwnerProductId == complianceOptions.dataOwnerProductId && this.processingReason == complianceOptions.processingReason && this.isUserData == complianceOptions.isUserData;
    }

    public final int hashCode() {
        // Hashes the same four values that equals compares, so equal instances share a hash code.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.callerProductId), Integer.valueOf(this.dataOwnerProductId), Integer.valueOf(this.processingReason), Boolean.valueOf(this.isUserData)});
    }

    public final String toString() {
        // Capacity is the exact output length: 55 covers the opening text plus the second label,
        // 19 and 13 cover the next two labels, and 1 covers the closing brace. For 1, 2, 3, true
        // that is 1+55+1+19+1+13+4+1 = 95.
        StringBuilder sb = new StringBuilder(String.valueOf(this.callerProductId).length() + 55 + String.valueOf(this.dataOwnerProductId).length() + 19 + String.valueOf(this.processingReason).length() + 13 + String.valueOf(this.isUserData).length() + 1);
        sb.append("ComplianceOptions{callerProductId=");
        sb.append(this.callerProductId);
        sb.append(", dataOwnerProductId=");
        sb.append(this.dataOwnerProductId);
        sb.append(", processingReason=");
        sb.append(this.processingReason);
        sb.append(", isUserData=");
        sb.append(this.isUserData);
        sb.append("}");
        return sb.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishObject once every field is written.
        int headerPosition = ParcelWriter.beginObject(parcel, 20293);
        // Each value is preceded by a header giving its field number, 1 to 4, and the size 4,
        // matching the int that follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.callerProductId);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.dataOwnerProductId);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.processingReason);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // The boolean travels as an int, 1 for true and 0 for false.
        parcel.writeInt(this.isUserData ? 1 : 0);
        ParcelWriter.finishObject(parcel, headerPosition);
    }
}
