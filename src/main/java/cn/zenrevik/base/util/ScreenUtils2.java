package cn.zenrevik.base.util;

/** The rows of the sideways-scrolling grids of the wide (car) layout. */
public final class ScreenUtils2 {

    private static final int ROWS = 2;

    private ScreenUtils2() {
    }

    public static int getSpanCount() {
        return ROWS;
    }

    public static int getScreenWidth() {
        return getSpanCount();
    }
}
