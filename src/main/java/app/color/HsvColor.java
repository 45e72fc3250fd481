package app.color;

/** One colour as hue (0..360), saturation and value (0..1), as Color.colorToHSV gives them. */
public class HsvColor {
    private final float hue;
    private final float saturation;
    private final float value;

    public HsvColor(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }
}
