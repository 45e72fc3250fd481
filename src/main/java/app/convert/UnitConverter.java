/*
 * Converts dp values, given as float or int, to whole pixels; both overloads delegate to
 * ResourcesHolder.INSTANCE.dp2px.
 */
package app.convert;

public final class UnitConverter {

    public static final int floatToPixels(float dp) {
        return ResourcesHolder.INSTANCE.dp2px(dp);
    }

    public static final int intToPixels(int dp) {
        return ResourcesHolder.INSTANCE.dp2px(dp);
    }
}
