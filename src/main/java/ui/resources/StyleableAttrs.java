/*
 * Groups styleable attribute ids into named int arrays, plus small index and state numbers, as
 * static members of an abstract class that cannot be instantiated directly.
 */
package ui.resources;

/**
 * Styleable attrs constants.
 *
 */
public abstract class StyleableAttrs {

    /**
     * Plain values 0 to 2; this class itself ties them to no particular array.
     */
    public static final int indexZero = 0;
    public static final int indexOne = 1;
    public static final int indexTwo = 2;

    /**
     * Each array holds raw attribute ids; attrsRoot and attrsImage share their first entry, and
     * attrsTheme contains both entries of attrsCompact, so the two pairs overlap.
     */
    public static final int[] attrsRoot = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969202};
    public static final int[] attrsPanel = new int[]{2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
            2130969095, 2130969096};
    public static final int[] attrsMessage = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969088,
            2130969097, 2130969098, 2130969099, 2130969913};
    public static final int[] attrsTheme = new int[]{16842755, 16842960, 16842961};
    public static final int[] attrsCompact = new int[]{16842755, 16842961};
    public static final int[] attrsText = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrsImage = new int[]{16843173, 16844052};
    /**
     * These repeat the values of indexZero and indexOne under separate names.
     */
    public static final int stateZero = 0;
    public static final int stateOne = 1;

}
