/*
 * Memberless marker interface; DeviceIdProvider holds one as its scope.
 */
package unnamed;

public interface ComponentScope {
}
