/*
 * Streams a whole firmware image to an old-protocol monitor. start hands the file to startWriting;
 * write gets the image bytes, sends the header, then sends each block in turn, retrying refused
 * ones, and reports progress, completion or failure through the optional callback. The cancelled
 * flag is checked between blocks, and once it is set no callback is made.
 */
package oad;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.ble.BleConnection;

import java.io.File;
import java.util.Arrays;

import writer.FirmwareWriter;

/**
 * Firmware upgrade of old-protocol monitors (TI OAD service ffc0). The image header (bytes 4-15
 * of the file: version, length in 4-byte words, user id, reserved) goes to ffc1 to announce the
 * image; then the image goes to ffc2 in blocks of 16 bytes, each led by its 2-byte little-endian
 * block number, the last one padded with 0xFF. The monitor checks the image and restarts on it.
 */
public class OadSender extends FirmwareWriter {
    private static final int BLOCK_SIZE = 16;
    /**
     * Refused writes in a row before giving up, 10 ms apart.
     */
    private static final int MAX_REFUSALS = 500;

    private WriteProgressCallback progressCallback;

    private OadSender(BleConnection connection) {
        super(connection);
    }

    public static OadSender create(BleConnection connection) {
        return new OadSender(connection);
    }

    public OadSender setProgressCallback(WriteProgressCallback callback) {
        this.progressCallback = callback;
        return this;
    }

    public void start(File file) {
        startWriting(file);
    }

    @Override
    protected void write(byte[] image) throws InterruptedException {
        // Fewer than 16 bytes cannot hold the header at bytes 4 to 15, so such a file fails before
        // anything is written.
        if (image.length < 16 || !connection.sendOtaAskCommand(Arrays.copyOfRange(image, 4, 16))) {
            fail("image header not sent");
            return;
        }
        // Rounds up: a 100-byte image makes 7 blocks, the last holding bytes 96 to 99 followed by
        // 12 bytes of 0xFF padding.
        int blocks = (image.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int i = 0; i < blocks && !cancelled; i++) {
            byte[] packet = new byte[2 + BLOCK_SIZE];
            Arrays.fill(packet, (byte) 0xFF);
            packet[0] = (byte) i;
            packet[1] = (byte) (i >> 8);
            int start = i * BLOCK_SIZE;
            System.arraycopy(image, start, packet, 2, Math.min(BLOCK_SIZE, image.length - start));
            int refusals = 0;
            while (!connection.sendOldOadWrite(packet)) {
                // A lost connection ends the upgrade at once instead of waiting out the 500 tries,
                // which take about 5 s.
                if (++refusals == MAX_REFUSALS || !connection.isConnected()) {
                    fail("block " + i + " of " + blocks + " not sent");
                    return;
                }
                Thread.sleep(10);
            }
            if (progressCallback != null && !cancelled) {
                // Percent done after each block: block 0 of 7 gives about 14.3, and the last block
                // gives 100.
                progressCallback.onProgress((i + 1) * 100f / blocks);
            }
            Thread.sleep(10);
        }
        if (progressCallback != null && !cancelled) {
            progressCallback.onComplete();
        }
    }

    @Override
    protected void fail(String reason) {
        LogUtils.j("OAD升级失败: " + reason);
        if (progressCallback != null && !cancelled) {
            progressCallback.onFailed();
        }
    }
}
