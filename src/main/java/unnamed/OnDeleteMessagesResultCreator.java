/*
 * Rebuilds an OnDeleteMessagesResult from a name string in a Parcel and creates typed arrays for
 * it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.push.core.push.OnDeleteMessagesResult;

import java.util.Locale;

public final class OnDeleteMessagesResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        parcel.getClass();
        String name = parcel.readString();
        // OK is the fallback, returned when the string is null or names no constant. The name is
        // upper-cased with Locale.ROOT, so "ok" maps to OK regardless of the device locale.
        OnDeleteMessagesResult onDeleteMessagesResult = OnDeleteMessagesResult.OK;

        try {
            onDeleteMessagesResult = name != null
                    ? OnDeleteMessagesResult.valueOf(
                            name.toUpperCase(Locale.ROOT)
                    )
                    : onDeleteMessagesResult;
            return onDeleteMessagesResult;
        } catch (IllegalArgumentException unused) {
            return onDeleteMessagesResult;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new OnDeleteMessagesResult[size];
    }
}
