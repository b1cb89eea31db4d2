/*
 * Keeps one X509TrustManager, fixed at construction, for callers that read it.
 */
package unnamed;

import javax.net.ssl.X509TrustManager;

public final class TrustManagerHolder {
    public final X509TrustManager trustManager;

    public TrustManagerHolder(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }
}
