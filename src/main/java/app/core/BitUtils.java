package app.core;

/**
 * Bits of the quality masks.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /**
     * The bit at index (0 the lowest), 0 or 1.
     */
    public static int getBit(int mask, int index) {
        if (index < 0 || index > 31) {
            return 0;
        }
        return (mask >> index) & 1;
    }
}
