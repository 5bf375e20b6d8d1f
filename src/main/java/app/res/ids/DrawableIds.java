/*
 * Holds an integer constant that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class DrawableIds {
    public static final int DRAWABLE_ICON = 2131231238;
}
