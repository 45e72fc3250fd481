package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.p2p.FileServerJNI;

/** Whether a song file is in the app's own "poco" container (the file server reads its version). */
public final class PocoFileChecker {

    private PocoFileChecker() {
    }

    public static boolean isPocoFile(String path) {
        return !TextUtils.isEmpty(path) && FileServerJNI.getKwPocoVersion(path) > 0;
    }
}
