/*
 * Immutable holder of a single class-loader reference, kept as Object.
 */
package unnamed;

public final class ClassLoaderHolder {
    public final Object classLoader;

    public ClassLoaderHolder(Object classLoader) {
        this.classLoader = classLoader;
    }
}
