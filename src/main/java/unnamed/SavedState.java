/*
 * A Parcelable base state that keeps its parent's saved state. EMPTY_STATE stands for no parent.
 * The value constructor turns that marker into null before storing. Reading from a parcel does the
 * reverse and turns a null parent into the marker. writeToParcel writes whatever superState holds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(0);
    public final Parcelable superState;

    public SavedState(Parcelable superState) {
        // Null is reported and then thrown as NullPointerException. Callers with no parent state
        // pass EMPTY_STATE instead.
        if (superState == null) {
            CoroutineErrors.reportNullArgument("superState must not be null");
            throw null;
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public SavedState() {
        this.superState = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public SavedState(Parcel source, ClassLoader loader) {
        Parcelable parcelable = source.readParcelable(loader);
        // a missing parent state is stored as the empty marker
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }
}
