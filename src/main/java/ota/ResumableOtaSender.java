/*
 * Runs the upgrade as a request-reply exchange. start registers a listener that queues every
 * notification, and request clears that queue, writes one command and waits on the queue for the
 * answer. write repeats rounds of prepare, send and stored-count polling until the monitor holds
 * the whole image, then verifyAndReboot finishes. Every failure goes through fail, which detaches
 * the listener and reports onError unless cancelled; after a cancel, the next wait or write ends
 * in an InterruptedException.
 */
package ota;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.ble.BleConnection;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import upgrade.FirmwareUpgradeCallback;
import writer.FirmwareWriter;

/**
 * Firmware upgrade of new-protocol monitors through fee1 (plain bytes, numbers big-endian). Each
 * command is written once and its reply read back by polling fee1 (FF00 = no reply yet):
 * <ul>
 * <li>A1 + image length (4 bytes) → A1 00 + bytes of this image the monitor already holds, so an
 * interrupted upgrade resumes where it stopped (0 for a new image);</li>
 * <li>then the image from that offset as plain data, in payload-sized writes;</li>
 * <li>A2 → A2 00 + bytes stored so far; asked until all are stored. When the count stops growing,
 * the upgrade starts over from A1, which resumes at what the monitor holds;</li>
 * <li>A3 + CRC-32 of the image (4 bytes) → A3 00 when the stored image matches;</li>
 * <li>A4 restarts the monitor on the new image (no reply).</li>
 * </ul>
 * A non-zero status, a reply missing for 5 s or a refused write ends with onError.
 */
public class ResumableOtaSender extends FirmwareWriter {
    private static final byte CMD_PREPARE = (byte) 0xA1;
    private static final byte CMD_RECEIVED = (byte) 0xA2;
    private static final byte CMD_VERIFY = (byte) 0xA3;
    private static final byte CMD_REBOOT = (byte) 0xA4;
    private static final long REPLY_TIMEOUT_MS = 5000;
    /**
     * Same stored count this many times in a row: the rest is sent again, at most MAX_RESENDS
     * times.
     */
    private static final int MAX_STALLS = 5;
    private static final int MAX_RESENDS = 5;

    /**
     * Filled by the response listener; the blocking queue lets the writer wait up to the timeout
     * for the next reply.
     */
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private FirmwareUpgradeCallback callback;

    private ResumableOtaSender(BleConnection connection) {
        super(connection);
    }

    public static ResumableOtaSender create(BleConnection connection) {
        return new ResumableOtaSender(connection);
    }

    /**
     * callback must be set here before writing starts, because write and its helpers call it
     * without a null check.
     */
    public void start(File file, FirmwareUpgradeCallback callback) {
        this.callback = callback;
        connection.setResponseListener((bytes, mac) -> replies.offer(bytes));
        startWriting(file);
    }

    @Override
    public void cancel() {
        super.cancel();
        connection.setResponseListener(null);
        connection.stopPolling();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void write(byte[] image) throws InterruptedException {
        int total = image.length;
        // rounds runs from 0 to MAX_RESENDS, so the image is offered at most six times before
        // giving up.
        for (int rounds = 0; rounds <= MAX_RESENDS; rounds++) {
            callback.onPrepare();
            Integer offset = requestCount(command(CMD_PREPARE, total));
            if (offset == null) {
                return;
            }
            callback.onStartSend();
            // An offset past the image length cannot be resumed from, so sending restarts at 0; an
            // offset equal to the length sends nothing and goes straight to polling.
            if (!send(image, offset > total ? 0 : offset)) {
                return;
            }
            callback.onSendComplete();
            int stored = -1;
            for (int stalls = 0; stalls < MAX_STALLS; ) {
                Integer received = requestCount(new byte[]{CMD_RECEIVED});
                if (received == null) {
                    return;
                }
                // The first reply always differs from -1; after that, five more replies with the
                // same count end the polling (for example 8192 six times in a row), and the outer
                // loop starts a new round.
                stalls = received == stored ? stalls + 1 : 0;
                stored = received;
                // Clamped so that a count above the image size never shows as more than the total.
                callback.onReceiveProgress(Math.min(stored, total), total);
                if (stored >= total) {
                    verifyAndReboot(image);
                    return;
                }
            }
        }
        fail("the monitor does not store the image");
    }

    /**
     * Writes image[from..] in pieces of up to 4096 bytes; false after a refused write.
     */
    private boolean send(byte[] image, int from) throws InterruptedException {
        // For a 10000-byte image sent from 0, this writes 4096, 4096 and 1808 bytes and reports
        // 4096, 8192 and 10000 of 10000.
        for (int offset = from; offset < image.length; ) {
            int length = Math.min(4096, image.length - offset);
            byte[] piece = Arrays.copyOfRange(image, offset, offset + length);
            int written = connection.writeBytes(piece, length);
            // Checked before the write is judged, so a cancel during a write ends sending with no
            // failure or progress report.
            checkCancelled();
            if (written != length) {
                fail("write refused at " + offset);
                return false;
            }
            offset += length;
            callback.onSendProgress(offset, image.length);
        }
        return true;
    }

    /**
     * Progress calls stop once the upgrade is cancelled: the screen that listens is going away.
     */
    private void checkCancelled() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException();
        }
    }

    private void verifyAndReboot(byte[] image) throws InterruptedException {
        callback.onStartVerify();
        CRC32 crc = new CRC32();
        crc.update(image);
        byte[] reply = request(command(CMD_VERIFY, crc.getValue()), 2);
        if (reply == null) {
            return;
        }
        callback.onVerifyComplete();
        callback.onReboot();
        // No reply to A4 is awaited, so the listener is dropped right after the write.
        connection.writeDataCharacteristic(new byte[]{CMD_REBOOT}, false);
        connection.setResponseListener(null);
        callback.onUpgradeComplete();
    }

    /**
     * Sends a command whose reply carries a 4-byte count after the status byte.
     */
    private Integer requestCount(byte[] command) throws InterruptedException {
        byte[] reply = request(command, 6);
        if (reply == null) {
            return null;
        }
        // Read big-endian, as ByteBuffer does by default: the reply A1 00 00 00 10 00 gives 4096.
        return ByteBuffer.wrap(reply, 2, 4).getInt();
    }

    private static byte[] command(byte code, long value) {
        // Top byte first: command(A1, 70000) gives A1 00 01 11 70. A CRC value is a long below
        // 2^32, so its four low bytes hold all of it.
        return new byte[]{code, (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Writes the command and waits for its reply: the same first byte, status 00 and at least
     * minLength bytes. Anything else is reported through fail, and null returned.
     */
    private byte[] request(byte[] command, int minLength) throws InterruptedException {
        // Cleared first so that a late or stray notification from an earlier command is not taken
        // as this reply.
        replies.clear();
        if (!connection.writeDataCharacteristic(command, true)) {
            fail(String.format("command %02X not written", command[0]));
            return null;
        }
        byte[] reply = replies.poll(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        checkCancelled();
        if (reply == null) {
            // Polling stops so that fee1 is no longer read once the exchange has been abandoned.
            connection.stopPolling();
            fail(String.format("no reply to %02X", command[0]));
            return null;
        }
        if (reply.length < minLength || reply[0] != command[0] || reply[1] != 0) {
            fail(String.format("reply to %02X: %s", command[0], Arrays.toString(reply)));
            return null;
        }
        return reply;
    }

    @Override
    protected void fail(String reason) {
        LogUtils.j("OTA升级失败: " + reason);
        connection.setResponseListener(null);
        if (callback != null && !cancelled) {
            callback.onError(reason);
        }
    }
}
