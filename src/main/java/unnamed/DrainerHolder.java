/*
 * Immutable holder of one untyped reference in the field drainer.
 */
package unnamed;

public final class DrainerHolder {
    public final Object drainer;

    public DrainerHolder(Object drainer) {
        this.drainer = drainer;
    }
}
