// Stand-in for the native library KwToolJNI (libkwtool, not in the tree): the URL signer that
// app.ad.AdUrlManager.signUrl calls. It signs with the MD5 hex of the URL followed by the post
// body, which the local server stand-in checks the same way.
package cn.zenrevik.player;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class KwToolJNI {
    private KwToolJNI() {
    }

    public static byte[] UrlSign(Context context, String url, String postData) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes(StandardCharsets.UTF_8));
            if (postData != null) {
                md5.update(postData.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
