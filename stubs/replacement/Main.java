// Starts the in-memory replacement of the app's REST backend and Socket.IO chat server (not the
// app's code) by itself, until the process is stopped. Run from the project root, e.g.
//   mvn -q exec:java -Dexec.mainClass=replacement.Main
// (as root for port 443; see ReplacementServers for the properties).
package replacement;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ReplacementServers.start();
        Runtime.getRuntime().addShutdownHook(new Thread(ReplacementServers::stop));
        System.out.println("Replacement servers running: REST on "
                + System.getProperty("replacement.rest.host", "127.0.0.1") + ":" + Integer.getInteger("replacement.rest.port", 443)
                + ", chat on " + System.getProperty("replacement.chat.host", "127.0.0.2") + ":" + Integer.getInteger("replacement.chat.port", 443)
                + "; hosts file " + ReplacementServers.HOSTS_FILE);
        Thread.currentThread().join();
    }
}
