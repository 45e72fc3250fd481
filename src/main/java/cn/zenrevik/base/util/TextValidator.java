/*
 * Checks whether a string survives an encode/decode round trip in a charset, and whether a file
 * name consists only of a fixed set of disallowed characters.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class TextValidator {

    /**
     * Characters the charset cannot represent are replaced during encoding, so the decoded text
     * differs and false results. A null str returns false. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static boolean isEncodingValid(String str, String charset) throws UnsupportedEncodingException {
        String decoded;
        try {
            decoded = new String(str.getBytes(charset), charset);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return decoded.equals(str);
    }



    /**
     * 判断文本仅仅只是非法字符
     */
    public static boolean isOnlyIllegalFileChars(CharSequence fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return false;
        }

        // Returns true only when every character is in this set. "$?" gives true, "a?" gives
        // false, and empty or null gives false.
        String undesiredChar = "~$\\/:,;*?|\uFF5E&";

        boolean failed = true;

        for (int i = 0, len = fileName.length(); i < len; i++) {
            char aChar = fileName.charAt(i);
            int index = undesiredChar.indexOf(aChar);
            if (index == -1) {
                failed = false;
                break;
            }
        }

        return failed;
    }

}
