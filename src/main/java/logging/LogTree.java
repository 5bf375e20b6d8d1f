/*
 * Registry of sinks; report sends each message to all of them, in planting order.
 */
package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sink for error reports. GaydarApp plants one; LogTree.report hands a message to every tree
 * planted.
 */
public abstract class LogTree {

    /**
     * Copy-on-write, so report can iterate while plant adds; a tree planted twice logs each
     * message twice.
     */
    private static final List<LogTree> TREES = new CopyOnWriteArrayList<>();

    public static void plant(LogTree tree) {
        TREES.add(tree);
    }

    public static void report(String message) {
        for (LogTree tree : TREES) {
            tree.log(message);
        }
    }

    public abstract void log(String message);
}
