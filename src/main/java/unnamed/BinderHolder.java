/*
 * Holds an IBinder reference that callers set, and asBinder returns it unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHolder implements BinderContract {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
