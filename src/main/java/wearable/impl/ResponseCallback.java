/*
 * respond is declared to throw RemoteException, so every caller must handle a failed remote call.
 */
package wearable.impl;

import android.os.RemoteException;

/**
 * Answers a request event: whether it succeeded, and the reply bytes.
 */
public interface ResponseCallback {
    void respond(boolean success, byte[] payload) throws RemoteException;
}
