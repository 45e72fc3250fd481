package com.enrique.stackblur;

import android.graphics.Bitmap;

/** Stand-in for the StackBlur library's blur under the short name that some callers use. */
public class a_2 extends JavaBlurProcess {

    public Bitmap b(Bitmap original, float radius) {
        return blur(original, radius);
    }
}
