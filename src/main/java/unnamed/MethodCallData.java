package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

/**
 * A method call (method name and arguments). Built from a Context it is BackendRegistry's
 * factory provider instead.
 */
public final class MethodCallData {
    public Object method;
    public Object arguments;
    public Object context;

    public MethodCallData(Object method, Object arguments, int kind, boolean flag) {
        this.method = method;
        this.arguments = arguments;
    }

    public MethodCallData(Context context, int kind) {
        this.context = context;
    }

    /**
     * Only the "cct" backend is known; any other name gives null.
     */
    public CctBackendFactory findFactory(String name) {
        return "cct".equals(name) ? new CctBackendFactory() : null;
    }
}
