/*
 * Launches the replacement servers once per JVM as a child java process on the test classpath,
 * then polls port 443 on two loopback addresses until both accept connections. The Process handle
 * is a static field shared by start and stop. Both methods are synchronized, so concurrent callers
 * can neither launch a second process nor stop one while it is starting.
 */
package co.uk.rennelia.gaydar.support;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Runs the replacement servers (stubs/replacement) in a process of their own for a test or the start run:
 * inside Robolectric's sandbox the JDK's TLS server classes can't run, and a real process is what the app
 * talks to anyway. The app reaches it through the hosts file the test JVM is given (pom.xml, surefire).
 */
public final class ServersProcess {

    private static Process process;

    private ServersProcess() {
    }

    public static synchronized void start() throws Exception {
        // While the child is alive, start returns at once, so every test class can call it from
        // @BeforeClass.
        if (process != null && process.isAlive()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets this JVM's classpath and a keystore path, which falls back to the file
        // under stubs when the property is unset.
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dreplacement.keystore=" + System.getProperty("replacement.keystore", "stubs/replacement/server.p12"),
                "replacement.Main")
                .redirectErrorStream(true).redirectOutput(new File("target/replacement-servers.log")).start();
        // A hook is added on every fresh start. Running stop on an already stopped process does
        // nothing.
        Runtime.getRuntime().addShutdownHook(new Thread(ServersProcess::stop));
        long deadline = System.currentTimeMillis() + 30_000;
        // Both addresses must answer. A child that exits, or one still not listening after 30
        // seconds, makes start throw.
        while (!listening("127.0.0.1") || !listening("127.0.0.2")) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline)
                throw new IllegalStateException("replacement servers did not start: see target/replacement-servers.log");
            Thread.sleep(200);
        }
    }

    /** Stops the servers; the next start begins again from their seed data. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean listening(String host) {
        try (Socket s = new Socket()) {
            // Any failure to connect within 500 ms counts as not listening yet.
            s.connect(new InetSocketAddress(host, 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
