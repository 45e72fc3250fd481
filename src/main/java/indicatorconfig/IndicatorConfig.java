/*
 * Plain settings for the selected-tab line, filled in through Builder. The fields are public and
 * keep Java defaults, 0, false or null, except lineHeight, which starts at 4.
 */
package indicatorconfig;

import android.view.animation.Interpolator;

/**
 * How the line under the selected tab is drawn.
 */
public class IndicatorConfig {
    public int lineHeight = 4;
    public int lineWidth;
    public int yOffset;
    public int mode;
    public int roundRadius;
    public boolean rounded;
    public Interpolator startInterpolator;
    public Interpolator endInterpolator;

    public static class Builder {
        /**
         * The builder writes into this one instance, so build returns the same object each time,
         * and setters called after build still change that object.
         */
        private final IndicatorConfig config = new IndicatorConfig();

        public Builder setLineHeight(int lineHeight) {
            config.lineHeight = lineHeight;
            return this;
        }

        public Builder setLineWidth(int lineWidth) {
            config.lineWidth = lineWidth;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            config.yOffset = yOffset;
            return this;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setRoundRadius(int roundRadius) {
            config.roundRadius = roundRadius;
            return this;
        }

        public Builder setRounded(boolean rounded) {
            config.rounded = rounded;
            return this;
        }

        public Builder setStartInterpolator(Interpolator interpolator) {
            config.startInterpolator = interpolator;
            return this;
        }

        public Builder setEndInterpolator(Interpolator interpolator) {
            config.endInterpolator = interpolator;
            return this;
        }

        public IndicatorConfig build() {
            return config;
        }
    }
}
