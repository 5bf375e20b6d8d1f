// Replacement of the app's REST backend and Socket.IO chat server (not the app's code), in memory,
// for runs and tests on this machine: the app's fixed host names are pointed at loopback by the
// hosts file stubs/replacement/hosts (JVM option -Djdk.net.hosts.file=stubs/replacement/hosts).
//
// Start in-process with ReplacementServers.start() and stop with stop(); or by itself with
// replacement.Main. Both servers use TLS with the key in stubs/replacement/server.p12 (PKCS12,
// password "replacement"), whose certificate is the app's pinned asset wwwgaydarnet.crt; clients
// that use the platform trust store (chat socket, Glide, website, help desk, public IP) need
// -Djavax.net.ssl.trustStore=stubs/replacement/truststore.p12 -Djavax.net.ssl.trustStorePassword=replacement
// -Djavax.net.ssl.trustStoreType=PKCS12 (the same certificate as a trusted entry).
//
// System properties (defaults): replacement.rest.host (127.0.0.1), replacement.rest.port (443),
// replacement.chat.host (127.0.0.2), replacement.chat.port (443), replacement.keystore
// (stubs/replacement/server.p12, relative to the working directory), replacement.keystore.password
// (replacement). The start-up data is in SeedData.
package replacement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServers {

    /** The hosts file that maps every host name the app uses to the servers' loopback addresses. */
    public static final String HOSTS_FILE = "stubs/replacement/hosts";
    /** A trust store holding the servers' certificate, for the clients that use the platform trust store. */
    public static final String TRUST_STORE = "stubs/replacement/truststore.p12";
    public static final String PASSWORD = "replacement";

    private static RestServer rest;
    private static ChatServer chat;

    private ReplacementServers() {}

    /** Starts both servers on fresh start-up data (SeedData). Does nothing if they already run. */
    public static synchronized void start() throws Exception {
        if (rest != null) return;
        String password = System.getProperty("replacement.keystore.password", PASSWORD);
        Path keyStorePath = Paths.get(System.getProperty("replacement.keystore", "stubs/replacement/server.p12"));
        byte[] keyStoreBytes = Files.readAllBytes(keyStorePath);

        Store store = new Store();
        SeedData.fill(store);

        RestServer r = new RestServer(store);
        r.start(System.getProperty("replacement.rest.host", "127.0.0.1"),
                Integer.getInteger("replacement.rest.port", 443), sslContext(keyStoreBytes, password));
        ChatServer c = new ChatServer(store);
        try {
            c.start(System.getProperty("replacement.chat.host", "127.0.0.2"),
                    Integer.getInteger("replacement.chat.port", 443), keyStoreBytes, password);
        } catch (RuntimeException e) {
            r.stop();
            throw e;
        }
        rest = r;
        chat = c;
    }

    /** Stops both servers; their data is dropped. */
    public static synchronized void stop() {
        if (chat != null) chat.stop();
        if (rest != null) rest.stop();
        chat = null;
        rest = null;
    }

    public static synchronized boolean isRunning() {
        return rest != null;
    }

    private static SSLContext sslContext(byte[] keyStoreBytes, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.ByteArrayInputStream(keyStoreBytes)) {
            ks.load(in, password.toCharArray());
        } catch (IOException e) {
            throw new IOException("Can't read the replacement servers' key store", e);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
