/*
 * ValueAnimator subclass exposing a shared, mutable duration value of 500 for particle animations.
 */
package app.particle;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

public class ParticleAnimator extends ValueAnimator {

	public static int duration = 500;

	static {
		new AccelerateInterpolator(0.6f);
	}

}
