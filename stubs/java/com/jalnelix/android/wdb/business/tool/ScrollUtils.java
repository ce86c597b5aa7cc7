// Stand-in for the app's scroll helper: colour fading for title bars that follow the scroll.
package com.jalnelix.android.wdb.business.tool;

public class ScrollUtils {

    /** The colour's RGB with the given alpha (0..1, clamped) as its alpha channel. */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
