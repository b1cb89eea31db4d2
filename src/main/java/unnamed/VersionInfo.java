/*
 * Immutable holder of one version string set at construction.
 */
package unnamed;

public final class VersionInfo {
    public final String version;

    public VersionInfo(String version) {
        this.version = version;
    }
}
