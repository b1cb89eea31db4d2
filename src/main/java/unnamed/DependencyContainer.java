/*
 * Looks up the object bound to a DependencyKey, which pairs a qualifier with a type.
 */
package unnamed;

public interface DependencyContainer {
    Object resolve(DependencyKey key);
}
