/*
 * Callers route a received watch message by its path alone.
 */
package wearmessage;

/**
 * A message received from the paired watch; its path names the data the watch asks for
 * (DEVICE_DATA, TEST_DATA, ...).
 */
public interface WearMessageEvent {
    String getPath();
}
