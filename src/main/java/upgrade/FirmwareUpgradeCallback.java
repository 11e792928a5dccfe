/*
 * A successful run calls onPrepare, onStartSend, onSendProgress, onSendComplete,
 * onReceiveProgress, onStartVerify, onVerifyComplete, onReboot and onUpgradeComplete in that
 * order; the steps up to onReceiveProgress repeat when a round is resent.
 */
package upgrade;

/**
 * Steps of a resumable firmware upgrade (ota.ResumableOtaSender), called on the sender's thread.
 * Sending covers the bytes the phone writes (offset of length); receiving covers the bytes the
 * monitor confirms it has stored.
 */
public interface FirmwareUpgradeCallback {
    void onPrepare();

    void onStartSend();

    void onSendProgress(int offset, int length);

    void onSendComplete();

    void onStartVerify();

    void onVerifyComplete();

    void onReboot();

    void onUpgradeComplete();

    void onReceiveProgress(int receivedLen, int totalLen);

    void onError(String msg);

    void onCancel();
}
