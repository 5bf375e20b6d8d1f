/*
 * Holds an integer constant that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class ColorIds {
    public static final int COLOR_PRIMARY = 2131100530;
}
