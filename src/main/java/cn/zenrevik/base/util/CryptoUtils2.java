/*
 * Decrypts text that is first decoded by BytesEncoder and then passed through Decryptor. The
 * default variant uses the bytes of the device short id as the key. Any failure is logged and
 * yields an empty string. The result is trimmed.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogHelper;
import crypto.BytesEncoder;
import crypto.Decryptor;

public class CryptoUtils2 {

    public static String decryptWithDefaultKey(String content) {
        return decrypt(content, DeviceUtils.getShortId().getBytes());
    }

    public static String decrypt(String content, byte[] aesKey) {
        String result = "";
        try {
            byte[] byteContent = BytesEncoder.decode(content);
            byte[] decryptedContent = Decryptor.decrypt(byteContent, aesKey);

            result = new String(decryptedContent).trim();
        } catch (Exception e) {
            LogHelper.ignoreException(e);
        }

        return result;
    }

}
