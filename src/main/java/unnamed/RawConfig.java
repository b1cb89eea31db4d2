/*
 * Holds three untyped values, fixed at construction and kept as given.
 */
package unnamed;

public final class RawConfig {
    public final Object valueA;
    public final Object valueB;
    public final Object valueC;

    public RawConfig(Object a, Object b, Object c) {
        valueA = a;
        valueB = b;
        valueC = c;
    }
}
