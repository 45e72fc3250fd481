/*
 * Static entry points for integer range helpers. Each method forwards its arguments unchanged to
 * the same-named static method of RangeFunctions, which this class extends, and returns that
 * result as is. Callers can therefore use either class and get identical behaviour.
 */
package app.random2;

import kotlin.random.Random;

public final class RangesKt extends RangeFunctions {
    public static int maxInt(int i1, int i2) {
        return RangeFunctions.maxInt(i1, i2);
    }

    public static long maxLong(long l1, long l2) {
        return RangeFunctions.maxLong(l1, l2);
    }

    public static int minInt(int i1, int i2) {
        return RangeFunctions.minInt(i1, i2);
    }

    public static long minLong(long l1, long l2) {
        return RangeFunctions.minLong(l1, l2);
    }

    public static int coerceIn(int i1, int i2, int i3) {
        return RangeFunctions.coerceIn(i1, i2, i3);
    }

    public static IntProgression2 rangeTo(int i1, int i2) {
        return RangeFunctions.rangeTo(i1, i2);
    }

    /**
     * The Random source comes from the caller and is passed through, so repeatable sequences
     * depend on the seed the caller chose.
     */
    public static int randomInt(IntRange2 intRange2, Random random) {
        return RangeFunctions.randomInt(intRange2, random);
    }

    public static IntProgression2 stepBy(IntProgression2 intProgression, int i1) {
        return RangeFunctions.stepBy(intProgression, i1);
    }

    public static IntRange2 until(int i1, int i2) {
        return RangeFunctions.until(i1, i2);
    }
}
