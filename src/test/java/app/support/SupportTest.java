/*
 * Robolectric tests for helpers in app.support: the AES command cipher, RSA encryption of long
 * text, sharing an export file, the stored language choice, locale-based month names, and the
 * order of TaskExecutor's queued tasks. Each test drives a helper through its static entry points
 * and checks only the observable result.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.apache.commons.net.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void aesCommandRoundTripsInOneBlock() {
        byte[] command = {0x01, 0x02, 0x03};
        byte[] encrypted = AesCipher.encrypt(command);
        // A 3-byte command fills one 16-byte AES block. Only its first 3 bytes are compared, so
        // whatever decrypt returns past them does not matter.
        assertEquals(16, encrypted.length);
        assertArrayEquals(command, Arrays.copyOf(AesCipher.decrypt(encrypted), 3));
    }

    @Test
    public void rsaEncryptsLongTextInBlocksThePrivateKeyReads() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key gives 256-byte RSA blocks. PKCS#1 padding leaves room for at most 245
        // plaintext bytes per block, so the 300 one-byte chars need two blocks.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        char[] chars = new char[300];
        Arrays.fill(chars, 'x');
        String text = new String(chars);

        byte[] encrypted = Base64.decodeBase64(RsaEncryptor.encryptRsa(text, java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The ciphertext is therefore 512 bytes, decrypted as two 256-byte slices that are then
        // joined back into the text.
        String decrypted = new String(cipher.doFinal(encrypted, 0, 256), StandardCharsets.UTF_8)
                + new String(cipher.doFinal(encrypted, 256, 256), StandardCharsets.UTF_8);
        assertEquals(text, decrypted);
    }

    @Test(expected = IllegalStateException.class)
    public void aTextTheKeyCannotEncryptGivesNoCiphertext() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key and the same text, encryptRsa is expected to throw
        // IllegalStateException and return no ciphertext.
        generator.initialize(1024);
        char[] chars = new char[300];
        Arrays.fill(chars, 'x');
        RsaEncryptor.encryptRsa(new String(chars), java.util.Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
    }

    @Test
    public void aMonthExportIsSharedByItsOwnExtension() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "Family Car_Dec 2026.xls");
        assertTrue(file.createNewFile());

        ServiceHelper.shareFile(activity, file);
        // The started activity carries the send intent in EXTRA_INTENT. The Excel MIME type it
        // checks is expected to come from the .xls extension, despite the spaces and underscore in
        // the name.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", send.getType());
    }

    @Test
    public void storedLanguageBecomesTheAppLocale() {
        // Language id 3 is expected to map to German and id 12 to simplified Chinese. wrapContext
        // also sets the JVM default locale, which the next assertion reads.
        SharedPrefs.getInstance().putValue("language", 3);
        LocaleUtils.wrapContext(RuntimeEnvironment.getApplication());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertTrue(ServiceHelper.isNonChineseLocale());
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleUtils.getLocaleById(12));
    }

    @Test
    public void monthFormatFollowsTheLocale() {
        // The default locale is switched in place, so the same timestamp yields 05月 under Chinese
        // and May under English; the test leaves English as the default.
        Locale.setDefault(Locale.CHINESE);
        assertEquals("05月", DateFormatter.formatMonth(1715000000000L));
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("May", DateFormatter.formatMonth(1715000000000L));
    }

    @Test
    public void tasksRunInTheOrderGiven() throws Exception {
        StringBuilder order = new StringBuilder();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(() -> order.append('a'));
        TaskExecutor.getInstance().execute(() -> order.append('b'));
        // The latch task is queued last, so once it counts down both appends have run if the
        // executor keeps submission order. The five-second bound keeps a stuck executor from
        // hanging the test.
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("ab", order.toString());
    }
}
