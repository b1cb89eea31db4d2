/*
 * Immutable triple of untyped values, set once by the constructor in the order a, b, c.
 */
package unnamed;

public final class ConfigSnapshot {
    public final Object valueA;
    public final Object valueB;
    public final Object valueC;

    public ConfigSnapshot(Object a, Object b, Object c) {
        valueA = a;
        valueB = b;
        valueC = c;
    }
}
