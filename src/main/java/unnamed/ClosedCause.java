/*
 * Closed state that carries an optional Throwable and compares by that cause, so two instances
 * built from equal causes, or both from null, are equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ClosedCause extends ClosedState {

    public final Throwable cause;

    public ClosedCause(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another ClosedCause whose cause matches according to Intrinsics.areEqual.
        return (obj instanceof ClosedCause) && Intrinsics.areEqual(this.cause, ((ClosedCause) obj).cause);
    }

    /**
     * A null cause hashes to 0, which matches equals, where two null causes count as equal.
     */
    @Override
    public final int hashCode() {
        Throwable th = this.cause;
        if (th != null) {
            return th.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "Closed(" + this.cause + ")";
    }
}
