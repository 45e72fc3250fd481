/*
 * Maps an HSV colour's hue in degrees to bucket indices 5 to 12, or 4 for a null colour. Both red
 * ends of the hue circle are joined in bucket 5, and adjustedHue shifts low reds so that bucket
 * can be averaged without a jump at 360.
 */
package app.color;

import cn.zenrevik.base.log.KwLog;

public class HueBuckets {
    public HueBuckets() {
    }

    public static int getHueBucket(HsvColor hsb) {
        if (hsb == null) {
            KwLog.logWarn("HsvUtils", "hsb == null");
            return 4;
        }
        float hue = hsb.getHue();
        if (hue <= 20.0f) {
            return 5;
        }
        if (hue <= 40.0f) {
            return 6;
        }
        if (hue <= 75.0f) {
            return 7;
        }
        if (hue <= 155.0f) {
            return 8;
        }
        if (hue <= 190.0f) {
            return 9;
        }
        if (hue <= 256.0f) {
            return 10;
        }
        if (hue <= 295.0f) {
            return 11;
        }
        // Hues above 329 rejoin bucket 5 with those at or below 20, so red spans the wrap-around
        // point.
        return hue <= 329.0f ? 12 : 5;
    }

    public static float adjustedHue(HsvColor hsb) {
        float hue = hsb.getHue();
        if (getHueBucket(hsb) != 5 || ((double) hue) > 20.0d) {
            return hue;
        }
        return 360.0f + hue;
    }

    /**
     * Thirteen slots make indices 0 to 12 valid for callers' arrays, although getHueBucket never
     * returns 0 to 3.
     */
    public static int getBucketCount() {
        return 13;
    }
}
