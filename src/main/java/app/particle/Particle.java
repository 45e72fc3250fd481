/*
 * Models one particle that starts on a circle around a center point and drifts outward along a
 * slightly randomized angle while fading. The constructor stores the geometry and calls reset,
 * which fixes the start point, start time, speed and angle. update then derives position and alpha
 * from elapsed wall-clock time, and draw paints the result. Subclasses change timing by overriding
 * progress. duration starts at 0, so setDuration is needed before update.
 */
package app.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;

import java.util.Random;

public class Particle {
    private int whiteColor = KwApp.getInstance().getResources().getColor(R.color.white);
    private float radius;
    public float alpha;
    float baseAngle;
    double startRadius, endRadius;
    double centerX, centerY;

    private float x, y;
    private int color;
    private Paint paint;

    private float startX, startY;
    private long startTime;
    private float speed;
    protected long duration;

    private float angle;

    private boolean useWhiteColor;

    public Particle(double startRadius, double endRadius, double centerX, double centerY, float baseAngle, Paint paint, Random random) {
        this.baseAngle = baseAngle;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.paint = paint;
        reset(random);
    }

    private Particle reset(Random random) {
        // set particle defaults.
        this.radius = 1;
        this.startTime = System.currentTimeMillis();
        startX = computeStartX(this.startRadius, this.baseAngle);
        startY = computeStartY(this.startRadius, this.baseAngle);

        //随机速度
        speed = (40 + random.nextInt(60)) / 100.0f;

        //随机角度
        {
            // The offset is 0 to 14 degrees, and odd values are negated: 7 gives -7 and 8 gives
            // +8. This spreads particles on both sides of baseAngle.
            int v = random.nextInt(15);
            if (v % 2 == 1) {
                v = -v;
            }
            angle = baseAngle + v;
        }
        this.alpha = 1;
        return this;
    }

    public void update() {
        long elapsed = System.currentTimeMillis() - startTime;
        float prog = progress(elapsed);

        // A TimedParticle stays where it was until a full duration has passed since reset.
        if (this instanceof TimedParticle && elapsed < duration) {
            return;
        }

        float progress = MathUtils.divideFloat(prog, (duration));
        float progress2 = MathUtils.divideFloat(prog, (duration * speed));

        // Example with the base progress: duration 1000, speed 0.5 and elapsed 250 give progress
        // 0.25, progress2 0.5 and alpha 0.5. Alpha reaches 0 once elapsed reaches duration times
        // speed.
        alpha = 1.0f - (progress2 > 1.0f ? 1.0f : progress2);

        float radius = (float) ((endRadius - startRadius) * progress);
        x = computeX(radius, angle);
        y = computeY(radius, angle);
    }

    protected float progress(long x) {
        return x;
    }

    public boolean draw(Canvas canvas) {
        if (alpha > 0.0f) {
            int color = useWhiteColor ? whiteColor : this.color;
            // Scales the color's own alpha; for example, 255 at particle alpha 0.5 gives 127.
            int alpha = (int) (Color.alpha(color) * this.alpha);
            paint.setColor(color);
            paint.setAlpha(alpha);
            // The circle size is the radius field set to 1 in reset, not the travel distance
            // computed in update.
            canvas.drawCircle(x,y, radius,paint);
        }
        return true;
    }

    public void setDuration(long x) {
        this.duration = x;
    }

    public void setColor(int color) {
        this.color = color;
    }

    protected float computeX(double radius, float angle) {
        // Angles are kept in degrees and converted to radians here.
        return (float) (startX + radius * Math.cos(angle * Math.PI / 180));
    }

    protected float computeY(double radius, float angle) {
        return (float) (startY + radius * Math.sin(angle * Math.PI / 180));
    }

    protected float computeStartX(double radius, float angle) {
        return (float) (centerX + radius * Math.cos(angle * Math.PI / 180));
    }

    protected float computeStartY(double radius, float angle) {
        return (float) (centerY + radius * Math.sin(angle * Math.PI / 180));
    }
}
