/*
 * Encrypts and decrypts bytes with AES in ECB mode and PKCS#5 padding, and both directions derive
 * the key the same way.
 */
package crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS#5 padding) with a key of any length, cut or zero-filled to 16 bytes. */
public final class Decryptor {

    private Decryptor() {
    }

    static SecretKeySpec key(byte[] key) {
        // Arrays.copyOf keeps only the first 16 bytes of a longer key and pads a shorter one with
        // zero bytes.
        return new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
    }

    public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(key));
        // doFinal throws when the input is not whole 16-byte blocks or its padding fails to check.
        return cipher.doFinal(content);
    }

    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(key));
        return cipher.doFinal(content);
    }
}
