/*
 * Holds an integer constant that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class StringIds {
    public static final int STRING_TITLE = 2131886860;
}
