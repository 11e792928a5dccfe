/*
 * Subclasses call startWriting once with the image file. The worker thread reads the whole file
 * into memory, hands it to write, and reports read errors through fail. cancel sets the volatile
 * flag and interrupts the worker. An InterruptedException that escapes write is only logged as a
 * cancellation and never reaches fail.
 */
package writer;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.ble.BleConnection;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base of the firmware senders. start reads the image file and writes it to the monitor on a
 * thread of its own, so the caller (the download callback, on the main thread) returns at once.
 * cancel stops the transfer at the next write or wait, and then no failure is reported.
 */
public abstract class FirmwareWriter {
    public interface WriteProgressCallback {
        /**
         * Share of the image sent, 0 to 100.
         */
        void onProgress(float progress);

        void onComplete();

        void onFailed();
    }

    protected final BleConnection connection;
    /**
     * volatile so that the writer thread sees cancel's update without locking.
     */
    protected volatile boolean cancelled;
    private Thread worker;

    protected FirmwareWriter(BleConnection connection) {
        this.connection = connection;
    }

    protected void startWriting(File file) {
        worker = new Thread(() -> {
            try {
                // The file length is cast to int, so the image must fit in one array. If the file
                // is shorter than that length, readFully throws EOFException, an IOException, and
                // the transfer is reported through fail.
                byte[] image = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(image);
                }
                write(image);
            } catch (IOException e) {
                fail("cannot read " + file + ": " + e.getMessage());
            } catch (InterruptedException e) {
                LogUtils.j("固件升级已取消");
            }
        }, "firmware-writer");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        // If cancel runs before startWriting, there is no thread yet and it only sets the flag.
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Sends the whole image and reports the outcome; runs on the writer thread.
     */
    protected abstract void write(byte[] image) throws InterruptedException;

    /**
     * Reports a failed transfer, unless it was cancelled.
     */
    protected abstract void fail(String reason);
}
