/*
 * Stand-in for the stack-blur library's JavaBlurProcess (com.enrique.stackblur), which no
 * registry serves: blur(bitmap, radius), done by the same plain-Java blur as NativeBlurProcess.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class JavaBlurProcess {
    public Bitmap blur(Bitmap original, float radius) {
        return NativeBlurProcess.blur(original, radius);
    }
}
