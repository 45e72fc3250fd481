package app.random2;

import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntRange;

/** The range helpers that {@link RangesKt} hands on to. */
public class RangeFunctions {
    public static int maxInt(int i1, int i2) {
        return Math.max(i1, i2);
    }

    public static long maxLong(long l1, long l2) {
        return Math.max(l1, l2);
    }

    public static int minInt(int i1, int i2) {
        return Math.min(i1, i2);
    }

    public static long minLong(long l1, long l2) {
        return Math.min(l1, l2);
    }

    /** value held between min and max. */
    public static int coerceIn(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static IntProgression2 rangeTo(int from, int to) {
        return new IntRange2(from, to);
    }

    /** A value of the range drawn with the given generator; an empty range has none (throws). */
    public static int randomInt(IntRange2 range, Random random) {
        return RandomKt.nextInt(random, new IntRange(range.getFirst(), range.getLast()));
    }

    /** The same progression in steps of the given size, in its own direction. */
    public static IntProgression2 stepBy(IntProgression2 progression, int step) {
        return new IntProgression2(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }

    /** from up to, but not including, to. */
    public static IntRange2 until(int from, int to) {
        return to == Integer.MIN_VALUE ? IntRange2.Companion.getEMPTY() : new IntRange2(from, to - 1);
    }
}
