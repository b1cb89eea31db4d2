/*
 * Immutable holder for the BackendContext given at construction.
 */
package unnamed;

public final class TransportBackend {
    public final BackendContext context;

    public TransportBackend(BackendContext context) {
        this.context = context;
    }
}
