package vision;

/**
 * The background that now playing derives from a cover: its main colour and the gradient colours
 * of the cover and play list backgrounds.
 */
public class VisionBackground {
    private final int color;
    private final ColorInfo colorInfo;

    public VisionBackground(int color, int[] colors) {
        this.color = color;
        this.colorInfo = new ColorInfo(colors);
    }

    public int getColor() {
        return color;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    public static class ColorInfo {
        private final int[] colors;

        public ColorInfo(int[] colors) {
            this.colors = colors;
        }

        public int[] getColors() {
            return colors;
        }
    }
}
