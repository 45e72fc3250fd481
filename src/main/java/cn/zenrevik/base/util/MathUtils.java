/*
 * Division and remainder helpers that return 0 instead of throwing or yielding Infinity/NaN when
 * the second argument is zero. They also wrap StringUtils number parsing and extract digits from
 * text.
 */
package cn.zenrevik.base.util;

public class MathUtils {
    //除函数，防除数为0异常
    public static int divideInt(int divisor, int dividend) {
        // The first argument is divided by the second. divideInt(7, 2) gives 3 and divideInt(7, 0)
        // gives 0.
        if (dividend == 0) {
            return 0;
        }
        return divisor / dividend;
    }

    public static long divideLong(long divisor, long dividend) {
        if (dividend == 0) {
            return 0;
        }
        return divisor / dividend;
    }

    public static float divideFloat(float divisor, float dividend) {
        // The == 0 test also matches -0.0f, so neither sign of zero produces Infinity or NaN.
        if (dividend == 0) {
            return 0;
        }
        return divisor / dividend;
    }

    public static double divideDouble(double divisor, double dividend) {
        if (dividend == 0) {
            return 0;
        }
        return divisor / dividend;
    }

    //取余函数,防除数为0异常
    public static int remainderInt(int divisor, int dividend) {
        if (dividend == 0) {
            return 0;
        }
        return divisor % dividend;
    }

    public static long remainderLong(long divisor, long dividend) {
        if (dividend == 0) {
            return 0;
        }
        return divisor % dividend;
    }

    public static float remainderFloat(float divisor, float dividend) {
        if (dividend == 0) {
            return 0;
        }
        return divisor % dividend;
    }

    /**
     * 提取字符串中的数字并转换出int类型，解析失败返回0
     *
     * @param text 需要解析的字符串
     */
    public static int parseDigitsToInt(String text) {
        try {
            // Every non-digit, including a minus sign, is removed. "a1b2c3" gives 123 and "-5"
            // gives 5. Input with no digits, digits out of int range, or null lands in the catch
            // and returns 0.
            text = text.replaceAll("[^0-9]", "");
            return Integer.parseInt(text);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * These overloads only delegate to StringUtils, so parsing rules and defaults are defined
     * there.
     */
    public static int parseInt(String text) {
        return StringUtils.parseInt(text);
    }

    public static int parseIntOrDefault(String text, int defaultNum) {
        return StringUtils.parseIntOrDefault(text, defaultNum);
    }

    public static long parseLong(String text) {
        return StringUtils.parseLong(text);
    }

}
