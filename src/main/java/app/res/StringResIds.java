/*
 * Holds a single int constant, emojiLabelId, reachable without an instance since the class is
 * abstract and the field static.
 */
package app.res;

public abstract class StringResIds {
    public static final int emojiLabelId = 2131886162;
}
