// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// Ad sizes as width x height in dp.
package com.google.android.gms.ads;

/**
 * No size constants or getWidth/getHeight here, unlike the SDK's AdSize.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    @Deprecated

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() { return width * 31 + height; }

    @Override
    public String toString() { return width + "x" + height; }
}
