package cn.zenrevik.tingshu.view;

/**
 * One thumb of the skip-time bar: the intro thumb counts from the bar's left end, the outro thumb
 * from its right end.
 */
public class SeekThumb {
    private final boolean start;
    private long time;
    private boolean pressed;

    public SeekThumb(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
