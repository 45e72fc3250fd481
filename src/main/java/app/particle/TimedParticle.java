/*
 * Particle variant that replaces raw elapsed time with MathUtils.remainderLong of elapsed time and
 * duration. In update it waits one full duration before moving.
 */
package app.particle;

import android.graphics.Paint;

import cn.zenrevik.base.util.MathUtils;

import java.util.Random;

public class TimedParticle extends Particle {
    public TimedParticle(double startRad, double endRad, double centerX, double centerY, float baseAngle, Paint paint, Random random) {
        super(startRad, endRad, centerX, centerY, baseAngle, paint, random);
    }

    @Override
    protected float progress(long x) {
        return MathUtils.remainderLong(x, duration);
    }

}
