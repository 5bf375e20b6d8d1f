/*
 * Holds integer constants that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class LayoutIds {
    public static final int LAYOUT_FOOTER = 2131558614;
    public static final int LAYOUT_ITEM = 2131558606;
    public static final int LAYOUT_MAIN = 2131558605;
}
