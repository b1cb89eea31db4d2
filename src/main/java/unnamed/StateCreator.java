/*
 * Parcelable creator for SavedState: createFromParcel consumes one nested parcelable with the
 * default class loader, so a parcel written by a state with no super state reads back as the one
 * shared instance.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads SavedState.EMPTY_STATE back; anything with a super state is refused. */
public final class StateCreator implements Parcelable.Creator<SavedState> {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedState createFromParcel(Parcel parcel) {
        if (parcel.readParcelable(null) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return SavedState.EMPTY_STATE;
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
