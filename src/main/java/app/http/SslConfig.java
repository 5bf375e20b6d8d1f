/*
 * Carries the socket factory and trust managers from one TLS setup so both can be handed to OkHttp
 * together. The fields are set only in the constructor, and the getters return them as stored.
 */
package app.http;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslConfig {
    private SSLSocketFactory socketFactory;
    private TrustManager[] trustManagers;

    public SslConfig(SSLSocketFactory socketFactory, TrustManager[] trustManagers){
        this.socketFactory = socketFactory;
        this.trustManagers = trustManagers;
    }

    public SSLSocketFactory getSocketFactory(){
        return socketFactory;
    }

    public TrustManager[] getTrustManagers(){
        return trustManagers;
    }
}
