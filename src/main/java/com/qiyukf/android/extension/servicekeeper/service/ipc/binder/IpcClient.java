/*
 * Defines a one-method Binder interface, deliver, that carries a string and an optional Message2
 * across processes. Stub is the receiving side: a subclass implements deliver, and onTransact
 * unpacks each incoming parcel and calls it. Proxy is the sending side: it writes the same fields
 * in the same order and sends them one-way, so the caller never waits. asInterface chooses between
 * the local Stub and a new Proxy for a given binder.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcClient extends IInterface {

    void deliver(String s, Message2 message);

    public static abstract class Stub extends Binder implements IpcClient {

        /**
         * Returns null for a null binder. When the binder is a Stub in this process,
         * queryLocalInterface returns the object its constructor attached, so calls skip
         * parceling; otherwise every call wraps the binder in a fresh Proxy.
         */
        public static IpcClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCClient");
            if (iInterface != null && iInterface instanceof IpcClient) {
                return (IpcClient) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                final String strArg0;
                // Only code 1 (deliver) and the interface query are handled here; any other code
                // goes to Binder's default handling, and its result is returned as is.
                if (code != TRANSACTION_deliver) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // Answers a peer asking which interface this binder serves; the descriptor
                    // must be the same on both sides.
                    reply.writeString("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCClient");
                    return true;
                }
                // Throws SecurityException if the parcel does not start with this descriptor, so a
                // mismatched interface fails before any field is read.
                data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCClient");
                final Message2 message;
                strArg0 = data.readString();
                // Reads the presence flag Proxy wrote after the string: 0 means the sender passed
                // null, so no Message2 body follows and null is delivered.
                if (data.readInt() != 0) {
                    message = Message2.CREATOR.createFromParcel(data);
                } else {
                    message = null;
                }
                // Nothing goes into reply because the sender uses FLAG_ONEWAY and passes no reply
                // parcel.
                deliver(strArg0, message);
                return true;
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erasure makes the cast to T unchecked, so the original RemoteException escapes
            // unchanged; the RuntimeException return type only lets callers write throw
            // rethrow(e).
            throw (T) thrown;
        }

        private static final class Proxy implements IpcClient {
            /**
             * Fallback consulted through getDefaultImpl when transact reports that the code was
             * not handled.
             */
            public static IpcClient sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void deliver(String strArg0, Message2 message) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCClient");
                        data.writeString(strArg0);
                        if (message != null) {
                            data.writeInt(1);
                            message.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // One-way: returns once the parcel is queued, without waiting for deliver
                        // to run, so exceptions on the remote side are not seen here.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_deliver, data, null, Binder.FLAG_ONEWAY);
                        // A false result means the remote side did not handle the code; the call
                        // is then made locally on the default implementation, if one is set.
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().deliver(strArg0, message);
                        }
                    } finally {
                        // Recycled in finally so the pooled parcel is returned even when transact
                        // throws.
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }
        }

        static final int TRANSACTION_deliver = 1;

        public static IpcClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, "com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCClient");
        }

    }

}
