/*
 * Exposes one shared instance through INSTANCE, created when the class is initialized.
 */
package unnamed;

public final class SingletonHolder extends SingletonBase {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
