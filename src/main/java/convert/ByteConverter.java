/*
 * Joins two signed bytes into one unsigned 16-bit number, masking each byte so a negative one does
 * not sign-extend.
 */
package convert;

/**
 * Byte helpers for the firmware image header.
 */
public class ByteConverter {
    /**
     * Unsigned 16-bit value from its high and low byte. Example: (0x12, 0x34) gives 0x1234.
     */
    public static int combineBytes(byte hi, byte lo) {
        return ((hi & 0xff) << 8) | (lo & 0xff);
    }
}
