/*
 * Lazily builds and caches one TransportBackend per priority string. The factory is looked up by
 * that string, and each backend gets a BackendContext made from the config wrapper's context, its
 * two ConfigValue fields and the string. Later calls with the same string return the cached
 * backend.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap cache;
    public final MethodCallData factoryProvider;
    public final MethodChannelWrapper config;

    public BackendRegistry(Context context, MethodChannelWrapper config) {
        MethodCallData factory = new MethodCallData(context, 22);
        this.cache = new HashMap();
        this.factoryProvider = factory;
        this.config = config;
    }

    /**
     * The whole check-create-store sequence runs under the instance lock, so concurrent callers
     * with the same string share one backend and create runs only once per string that succeeds.
     * When no factory matches, null is returned and nothing is cached, so a later call looks the
     * factory up again. If create throws, nothing is stored either.
     */
    public final TransportBackend getOrCreateBackend(String priority) {
        TransportBackend result;
        synchronized (this) {
            if (!this.cache.containsKey(priority)) {
                CctBackendFactory factory = this.factoryProvider.findFactory(priority);
                if (factory == null) {
                    return null;
                }
                MethodChannelWrapper wrapper = this.config;
                Context ctx = (Context) wrapper.context;
                ConfigValue primaryValue = (ConfigValue) wrapper.primary;
                ConfigValue secondaryValue = (ConfigValue) wrapper.secondary;
                BackendContext backendContext = new BackendContext(ctx, primaryValue, secondaryValue, priority);
                TransportBackend backend = factory.create(backendContext);
                this.cache.put(priority, backend);
                result = backend;
            } else {
                result = (TransportBackend) this.cache.get(priority);
            }
        }
        return result;
    }
}
