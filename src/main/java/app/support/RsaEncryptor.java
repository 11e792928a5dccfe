/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5
 * padding in chunks. It returns the concatenated ciphertext blocks as Base64 and wraps any failure
 * in IllegalStateException.
 */
package app.support;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.net.util.Base64;

public class RsaEncryptor {

    public static String encryptRsa(String content, String publicKeyStr){
        // 245 is the largest PKCS#1 v1.5 input for a 2048-bit key (256 minus 11). For example, 600
        // bytes go as chunks of 245, 245 and 110, each giving a 256-byte block, 768 bytes in all.
        int MAX_ENCRYPT_BLOCK = 245;

        ByteArrayOutputStream out = null;
        try {
            byte[] publicKeyBytes = Base64.decodeBase64(publicKeyStr);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            out = new ByteArrayOutputStream();
            int inputLen = data.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    // doFinal resets the cipher to its initialized state, so the same instance
                    // encrypts every chunk.
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                // The offset is recomputed from the chunk count. Empty text skips the loop and
                // yields the Base64 of an empty array.
                offSet = MAX_ENCRYPT_BLOCK * ++i;
            }
            out.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return  Base64.encodeBase64String(out.toByteArray());
    }

}
