/*
 * Declares two native string-conversion methods backed by the kwinfodecode library, which the
 * static initializer loads only when feature switch 4 is enabled.
 */
package cn.zenrevik.common.utils;

import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.NativeLibraryLoader;

public class KwDecode {

    static {
        if (FeatureSwitch.isEnabled(4)) {
            NativeLibraryLoader.loadLibrary("kwinfodecode");
        }
    }


    public static native String Kwencode(String src);

    public static native String Kwdecode(String dst);
}
