package codec;

import java.util.Base64;

/**
 * Decodes Base64 text; line breaks in the text are skipped.
 */
public class Base64Decoder {
    public byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
