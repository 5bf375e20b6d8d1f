/*
 * Holds an integer constant that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class DimenIds {
    public static final int DIMEN_MARGIN = 2131427396;
}
