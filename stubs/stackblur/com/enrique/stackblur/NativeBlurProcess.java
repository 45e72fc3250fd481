package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the StackBlur library's native blur (com.enrique.stackblur): the same blur as
 * {@link JavaBlurProcess}, done in Java.
 */
public class NativeBlurProcess {

    public static Bitmap blur(Bitmap original, float radius) {
        return new JavaBlurProcess().blur(original, radius);
    }
}
