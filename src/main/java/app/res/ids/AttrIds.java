/*
 * Holds integer constants that other code refers to by name.
 */
package app.res.ids;

@SuppressWarnings("unused")
public abstract class AttrIds {
    public static final int ATTR_FIRST = 2130968633;
    public static final int ATTR_SECOND = 2130969202;
    public static final int ATTR_THIRD = 2130969514;
}
