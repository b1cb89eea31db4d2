/*
 * Pairs a Context with a boolean flag; both are set once in the constructor.
 */
package unnamed;

import android.content.Context;

public final class ResourceLookup {
    public final Context context;
    public final boolean flag;

    public ResourceLookup(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
    }
}
