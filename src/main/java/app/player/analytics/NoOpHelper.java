/*
 * Holds only noOp, a static method whose empty body does nothing.
 */
package app.player.analytics;

public abstract class NoOpHelper {

    /* Empty implementation */
    public static void noOp() {

    }
}
