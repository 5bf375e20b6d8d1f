/*
 * True when flags has every bit of flag set; flag 0 is always true.
 */
package flags;

/**
 * Bit-flag tests.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
