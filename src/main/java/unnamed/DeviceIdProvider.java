package unnamed;

/** The device-id provider RpcCodec builds once: its file, resources, retries and scope. */
public final class DeviceIdProvider {
    public final LatchCallback file;
    public final ResourceLookup resources;
    public final RetryPolicy retryPolicy;
    public final ComponentScope scope;

    public DeviceIdProvider(LatchCallback file, ResourceLookup resources, RetryPolicy retryPolicy, ComponentScope scope) {
        this.file = file;
        this.resources = resources;
        this.retryPolicy = retryPolicy;
        this.scope = scope;
    }
}
