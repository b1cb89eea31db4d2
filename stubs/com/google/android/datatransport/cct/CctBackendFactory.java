// Stand-in for com.google.android.datatransport.cct.CctBackendFactory: only create(BackendContext),
// as BackendRegistry calls it.
package com.google.android.datatransport.cct;

import unnamed.BackendContext;
import unnamed.TransportBackend;

public class CctBackendFactory {
    public TransportBackend create(BackendContext context) {
        return new TransportBackend(context);
    }
}
