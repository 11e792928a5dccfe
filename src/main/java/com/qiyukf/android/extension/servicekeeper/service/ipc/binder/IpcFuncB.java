/*
 * Declares a synchronous Binder call, setActive, that sends one boolean to the object behind a
 * binder and waits for it to finish. Proxy packs the flag as an int and blocks on the reply;
 * Stub's onTransact decodes it, calls the subclass's setActive, then writes a success header for
 * the waiting caller. IpcServer's register and unregister carry an IpcFuncB binder alongside a
 * Message2.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcFuncB extends IInterface {
    void setActive(boolean active);

    public static abstract class Stub extends Binder implements IpcFuncB {

        /**
         * Resolves a binder as the other Stubs do: null yields null, a binder attached in this
         * process yields its local object, anything else a new Proxy.
         */
        public static IpcFuncB asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFuncB");
            if (iInterface != null && iInterface instanceof IpcFuncB) {
                return (IpcFuncB) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                if (code != TRANSACTION_setActive) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFuncB");
                    return true;
                }
                data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFuncB");
                // Decodes the int written by Proxy: any nonzero value becomes true, so 1 maps to
                // true and 0 to false.
                this.setActive(data.readInt() != 0);
                reply.writeNoException();
                return true;
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast passes the RemoteException through unchanged; the return type
            // exists only so callers can write throw rethrow(e).
            throw (T) thrown;
        }

        private static final class Proxy implements IpcFuncB {
            /**
             * Fallback used when transact reports that the code was not handled.
             */
            public static IpcFuncB sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final void setActive(boolean active) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFuncB");
                        // The boolean crosses the parcel as an int: true is written as 1, false as
                        // 0.
                        data.writeInt(active ? 1 : 0);
                        // Blocks until the remote setActive returns, since flags are 0 and a reply
                        // parcel is supplied.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_setActive, data, reply, 0);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().setActive(active);
                            // Skips readException because no reply was written when the code went
                            // unhandled.
                            return;
                        }
                        // Rethrows any exception the remote side recorded in the reply.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }
        }

        static final int TRANSACTION_setActive = 1;

        public static IpcFuncB getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

}
