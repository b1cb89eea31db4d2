// Stand-in for ru.rustore.sdk.metrics.internal.network.ssl.CompositeX509TrustManagerApi24: trusts what the
// system trusts or what the given PEM CA certificates anchor.
package ru.rustore.sdk.metrics.internal.network.ssl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that combines the platform's default trust store with a key store built from the
 * given PEM certificates: a server chain passes if either accepts it, client chains go to the
 * default only, and accepted issuers join both lists.
 */
public final class CompositeX509TrustManagerApi24 implements X509TrustManager {
    private final X509TrustManager[] managers;

    public CompositeX509TrustManagerApi24(List<?> pems) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        int i = 0;
        for (Object pem : pems) {
            byte[] bytes = ((String) pem).getBytes(StandardCharsets.UTF_8);
            ks.setCertificateEntry("ca" + i++, cf.generateCertificate(new ByteArrayInputStream(bytes)));
        }
        managers = new X509TrustManager[]{manager(null), manager(ks)};
    }

    private static X509TrustManager manager(KeyStore ks) throws Exception {
        TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        f.init(ks);
        return (X509TrustManager) f.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        managers[0].checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager m : managers) {
            try {
                m.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> all = new ArrayList<>();
        for (X509TrustManager m : managers) {
            all.addAll(Arrays.asList(m.getAcceptedIssuers()));
        }
        return all.toArray(new X509Certificate[0]);
    }
}
