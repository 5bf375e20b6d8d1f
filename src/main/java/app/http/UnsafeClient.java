/*
 * Builds an OkHttp client whose TLS sockets come from an SSLContext set up with the platform's
 * default trust managers. TrustManagerFactory finds those managers from the default key store,
 * which is what the null argument selects. The first of them is handed to OkHttp as the
 * X509TrustManager that goes with the socket factory. Any exception, including a failed cast, is
 * rethrown wrapped in a RuntimeException, so create() declares no checked exceptions.
 */
package app.http;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class UnsafeClient {

    public static OkHttpClient create() {
        try {
            // Use the platform's default trust manager so certificate chains are validated
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
