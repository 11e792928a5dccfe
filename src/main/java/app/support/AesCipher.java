/*
 * Encrypts and decrypts byte arrays with AES/CBC/NoPadding, using a key taken from the ASCII bytes
 * of a fixed string and a zero-filled IV one cipher block long. Any failure, checked or not, is
 * rethrown as it is.
 */
package app.support;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);

    public static byte[] decrypt(byte[] encrypted) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher
                    .getBlockSize()]));
            return cipher.doFinal(encrypted);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static byte[] encrypt(byte[] vertifyString) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher
                    .getBlockSize()]));
            // Inputs under 16 bytes are zero-filled to one block, so 5 bytes become 5 data bytes
            // plus 11 zeros. Longer inputs pass through unchanged and must already be a multiple
            // of 16, because NoPadding adds nothing.
            if (vertifyString.length < 16) {
                byte[] data = new byte[16];
                System.arraycopy(vertifyString, 0, data, 0, vertifyString.length);
                return cipher.doFinal(data);
            }
            return cipher.doFinal(vertifyString);

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable escapes without being
        // wrapped.
        throw (T) thrown;
    }
}
