/*
 * Estimates a dominant colour of a bitmap in HSV form. It samples a top-left block of pixels,
 * sorts them into hue buckets from HueBuckets, and averages hue, saturation and value within the
 * two fullest buckets. It returns the fullest bucket's average unless that colour is dull, falling
 * back to the runner-up. An empty array means no usable colour was found.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.zenrevik.base.log.KwLog;

public class DominantColorUtils {
    /**
     * Returns {hue, saturation, value} with saturation and value in 0..1 as Color.colorToHSV gives
     * them. Returns an empty array when the bitmap is null, nothing is sampled, or the candidates
     * are too grey or dark.
     */
    public static float[] getDominantHsv(Bitmap bitmap, int sampleSize) {
        if (bitmap == null) {
            KwLog.logWarn("BitmapUtils", "bitmap == null");
            return new float[0];
        }
        float[] out = new float[3];
        int bucketCount = HueBuckets.getBucketCount();
        float[] hueSum = new float[bucketCount];
        float[] satSum = new float[bucketCount];
        float[] valSum = new float[bucketCount];
        int[] count = new int[bucketCount];
        // Only the top-left sampleSize by sampleSize corner is read, clipped to the bitmap; a
        // 100x40 bitmap with sampleSize 64 reads 64x40 pixels. A sampleSize of zero or less reads
        // nothing.
        int deltaX = Math.min(sampleSize, bitmap.getWidth());
        int deltaY = Math.min(sampleSize, bitmap.getHeight());
        for (int x = 0; x < deltaX; x++) {
            for (int y = 0; y < deltaY; y++) {
                int color = bitmap.getPixel(x, y);
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                HsvColor hsvColor = new HsvColor(hsv[0], hsv[1], hsv[2]);
                int index = HueBuckets.getHueBucket(hsvColor);
                // Red hues at or below 20 degrees are summed as 360 plus hue, so they average
                // smoothly with hues above 329 in the same bucket 5; for example, 10 and 340
                // average to 355 rather than 175.
                hueSum[index] = hueSum[index] + HueBuckets.adjustedHue(hsvColor);
                satSum[index] = satSum[index] + hsvColor.getSaturation();
                valSum[index] = valSum[index] + hsvColor.getValue();
                count[index] = count[index] + 1;
            }
        }
        int mostPopulatedBucket = 0;
        int mostPopulatedBucket2 = 0;
        int maxIndex = 0;
        int maxIndex2 = 0;
        // A single pass keeps the largest and second-largest counts, with a new maximum demoting
        // the old one to second place. Ties keep the earlier bucket first: counts of 5 in buckets
        // 6 and 8 give first 6, second 8.
        for (int i = 0; i < bucketCount; i++) {
            if (maxIndex < count[i]) {
                maxIndex2 = maxIndex;
                mostPopulatedBucket2 = mostPopulatedBucket;
                maxIndex = count[i];
                mostPopulatedBucket = i;
            } else if (maxIndex2 < count[i]) {
                maxIndex2 = count[i];
                mostPopulatedBucket2 = i;
            }
        }
        // The first count is zero only when no pixel was sampled, and then the second is zero too.
        if (maxIndex == 0 && maxIndex2 == 0) {
            KwLog.logWarn("BitmapUtils", "count == 0");
            return new float[0];
        } else if (maxIndex2 == 0) {
            out[0] = hueSum[mostPopulatedBucket] / ((float) maxIndex);
            out[1] = satSum[mostPopulatedBucket] / ((float) maxIndex);
            out[2] = valSum[mostPopulatedBucket] / ((float) maxIndex);
            if (out[1] * 100.0f > 30.0f) {
                return out;
            }
            return new float[0];
        } else {
            float freq0 = hueSum[mostPopulatedBucket] / ((float) maxIndex);
            // Folds averages from the shifted red range back below 360; an average of 370 becomes
            // 10.
            float correctHue0 = freq0 % 360.0f;
            float freq1 = hueSum[mostPopulatedBucket2] / ((float) maxIndex2);
            float correctHue1 = freq1 % 360.0f;
            float saturation0 = satSum[mostPopulatedBucket] / ((float) maxIndex);
            float value0 = valSum[mostPopulatedBucket] / ((float) maxIndex);
            float saturation1 = satSum[mostPopulatedBucket2] / ((float) maxIndex2);
            float value1 = valSum[mostPopulatedBucket2] / ((float) maxIndex2);
            boolean isDull0 = isDull(saturation0, value0);
            boolean isDull1 = isDull(saturation1, value1);
            // The fullest bucket wins unless it is dull, in which case the runner-up is used even
            // if it holds far fewer pixels.
            if (isDull0 && isDull1) {
                return new float[0];
            }
            if (!isDull0) {
                out[0] = correctHue0;
                out[1] = saturation0;
                out[2] = value0;
            } else {
                out[0] = correctHue1;
                out[1] = saturation1;
                out[2] = value1;
            }
            return out;
        }
    }

    /**
     * A colour is dull when saturation is under 8 percent, value is under 12 percent, or both are
     * under 30 percent. For example, saturation 0.25 with value 0.5 is not dull, but 0.25 with
     * 0.28 is.
     */
    private static boolean isDull(float saturation, float value) {
        float saturationPercent = saturation * 100.0f;
        float valuePercent = value * 100.0f;
        return saturationPercent < 8.0f || valuePercent < 12.0f || (saturationPercent < 30.0f && valuePercent < 30.0f);
    }
}
