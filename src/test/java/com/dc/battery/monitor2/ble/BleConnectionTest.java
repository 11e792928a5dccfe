/*
 * Exercises BleConnection under Robolectric against a FakeMonitor. Each test builds its own link
 * with link(), which creates the monitor, connects a new BleConnection and then lets the monitor
 * accept. After that the test checks setup, command writes, notification switching or one of the
 * two firmware senders. Each firmware test passes exactly one callback holder to sendFile and null
 * for the other: an Oad on an old-protocol link, an Upgrade on a new-protocol one. The senders
 * finish asynchronously, so the tests wait on the holder's latch for at most five seconds.
 * closeLink resets whatever link the test built.
 */
package com.dc.battery.monitor2.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.battery.monitor2.testing.FakeMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import upgrade.FirmwareUpgradeCallback;
import writer.FirmwareWriter;

/**
 * One link as BleService opens it, driven through the GATT callbacks by a FakeMonitor: the setup,
 * the command channel and the firmware upgrade the upgrade screen starts with sendFile.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectionTest {
    private static final String MAC = "C8:47:8C:40:50:60";

    /**
     * Assigned only by link(), which every test calls first; closeLink relies on that.
     */
    private BleConnection connection;

    @After
    public void closeLink() {
        // Runs after every test, passed or failed, so no link carries over into the next test's
        // new BleConnection.
        connection.reset();
    }

    @Test
    public void setupSubscribesAndCommandsGoOutEncryptedAfterARefusedWrite() throws Exception {
        FakeMonitor monitor = link(true);
        assertTrue(connection.isConnected());
        assertTrue(connection.isNewProtocol);
        assertTrue(monitor.subscribed(FakeMonitor.FFF4));
        assertTrue(monitor.subscribed(FakeMonitor.FEE1));

        // Makes the monitor refuse the next write once; writeCommand must retry, still return
        // true, and the monitor must receive the command as e502.
        monitor.busy.set(1);
        assertTrue("a retry that goes through counts", connection.writeCommand(new byte[]{(byte) 0xE5, 0x02}));
        assertEquals("e502", monitor.nextCommand());
    }

    @Test
    public void notificationsStopAtTheMonitorAroundAnUpgrade() {
        FakeMonitor monitor = link(true);
        // Switching notifications off must unsubscribe FFF4 at the monitor itself, not only in
        // BleConnection, and switching them on must subscribe it again.
        connection.setNotify(false);
        assertFalse(monitor.subscribed(FakeMonitor.FFF4));
        connection.setNotify(true);
        assertTrue(monitor.subscribed(FakeMonitor.FFF4));
    }

    @Test
    public void resumableUpgradeSendsWhatTheMonitorLacksThenRestartsIt() throws Exception {
        FakeMonitor monitor = link(true);
        byte[] image = image(600);
        // With 200 of the 600 bytes already on the monitor, the last progress offset must still
        // reach 600 and the monitor's image must equal the whole file byte for byte before it
        // reboots.
        monitor.image.write(image, 0, 200); // an earlier upgrade stopped here
        Upgrade upgrade = new Upgrade();
        connection.sendFile(file(image), null, upgrade);
        assertTrue(upgrade.done.await(5, TimeUnit.SECONDS));
        assertEquals("complete", upgrade.result);
        assertEquals(600, upgrade.sent);
        assertArrayEquals(image, monitor.image.toByteArray());
        assertTrue(monitor.rebooted);
    }

    @Test
    public void resumableUpgradeRefusedByTheMonitorFails() throws Exception {
        FakeMonitor monitor = link(true);
        // A non-zero prepare status makes the monitor refuse, and the sender must report onError
        // after its first FEE1 write without writing more.
        monitor.prepareStatus = 1;
        Upgrade upgrade = new Upgrade();
        connection.sendFile(file(image(600)), null, upgrade);
        assertTrue(upgrade.done.await(5, TimeUnit.SECONDS));
        assertTrue(upgrade.result.startsWith("error"));
        assertEquals("only A1 was written", 1, monitor.writes(FakeMonitor.FEE1).size());
    }

    @Test
    public void oadUpgradeAnnouncesTheImageThenSendsNumberedBlocks() throws Exception {
        FakeMonitor monitor = link(false);
        byte[] image = image(40);
        Oad oad = new Oad();
        connection.sendFile(file(image), oad, null);
        assertTrue(oad.done.await(5, TimeUnit.SECONDS));
        assertTrue(oad.completed);
        assertEquals(100f, oad.progress, 0f);
        // Worked layout for the 40-byte image: FFC1 first gets bytes 4 to 15 (12 bytes), then FFC2
        // gets 18-byte writes, each a 2-byte block number (low byte first) plus 16 data bytes.
        // Blocks 0 and 1 carry bytes 0 to 31, and block 2 carries bytes 32 to 39 with 8 bytes of
        // 0xFF padding, hence 3 writes.
        assertArrayEquals(Arrays.copyOfRange(image, 4, 16), monitor.writes(FakeMonitor.FFC1).get(0));
        List<byte[]> blocks = monitor.writes(FakeMonitor.FFC2);
        assertEquals(3, blocks.size());
        byte[] last = new byte[18];
        Arrays.fill(last, (byte) 0xFF);
        last[0] = 2;
        last[1] = 0;
        System.arraycopy(image, 32, last, 2, 8);
        assertArrayEquals(last, blocks.get(2));
    }

    @Test
    public void oadUpgradeOnALostLinkFails() throws Exception {
        FakeMonitor monitor = link(false);
        // The monitor drops before sendFile, so the OAD sender must end in onFailed: the latch
        // opens but completed stays false.
        monitor.drop();
        Oad oad = new Oad();
        connection.sendFile(file(image(40)), oad, null);
        assertTrue(oad.done.await(5, TimeUnit.SECONDS));
        assertFalse(oad.completed);
    }

    /**
     * Order matters: the monitor exists before connect is called, and it accepts only afterwards;
     * newProtocol picks the protocol the monitor speaks.
     */
    private FakeMonitor link(boolean newProtocol) {
        FakeMonitor monitor = new FakeMonitor(MAC, "Battery Monitor", newProtocol);
        connection = new BleConnection(MAC);
        connection.connect(RuntimeEnvironment.getApplication());
        monitor.accept();
        return monitor;
    }

    private static byte[] image(int length) {
        byte[] image = new byte[length];
        for (int i = 0; i < length; i++) {
            // i*7+3 cut to a byte: 0 gives 3, 1 gives 10, 37 gives 262, which becomes 6.
            // Neighbouring bytes always differ by 7 mod 256, so any shifted or misplaced byte
            // fails the array comparison.
            image[i] = (byte) (i * 7 + 3);
        }
        return image;
    }

    private static File file(byte[] image) throws Exception {
        // sendFile takes a File, so the image goes to a temporary file that is removed when the
        // JVM exits.
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), image);
        return file;
    }

    /** What the old (OAD) sender reports to the upgrade screen. */
    private static class Oad implements FirmwareWriter.WriteProgressCallback {
        /**
         * Opened once by onComplete or by onFailed; completed tells the two apart.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written by the sender's callbacks and read by the test once the latch opens; progress
         * keeps only the last value reported.
         */
        volatile float progress;
        volatile boolean completed;

        @Override
        public void onProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void onComplete() {
            completed = true;
            done.countDown();
        }

        @Override
        public void onFailed() {
            done.countDown();
        }
    }

    /** What the resumable sender reports to the upgrade screen. */
    private static class Upgrade implements FirmwareUpgradeCallback {
        /**
         * Opened by onUpgradeComplete or onError, with result recording which one; the other
         * stages are not checked.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String result;
        volatile int sent;

        @Override
        public void onSendProgress(int offset, int length) {
            // Keeps only the latest offset and ignores length, so after a full send sent equals
            // the offset of the final report.
            sent = offset;
        }

        @Override
        public void onUpgradeComplete() {
            result = "complete";
            done.countDown();
        }

        @Override
        public void onError(String msg) {
            result = "error " + msg;
            done.countDown();
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onStartSend() {
        }

        @Override
        public void onSendComplete() {
        }

        @Override
        public void onStartVerify() {
        }

        @Override
        public void onVerifyComplete() {
        }

        @Override
        public void onReboot() {
        }

        @Override
        public void onReceiveProgress(int receivedLen, int totalLen) {
        }

        @Override
        public void onCancel() {
        }
    }
}
