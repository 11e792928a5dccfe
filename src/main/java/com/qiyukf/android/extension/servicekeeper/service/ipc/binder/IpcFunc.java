/*
 * Declares a no-argument Binder call, call, which, unlike the one-way calls in IpcServer and
 * IpcClient, is synchronous: the Proxy waits for a reply parcel and rethrows any exception the
 * remote side recorded there. Stub receives the call in onTransact, runs the subclass's call and
 * writes a success header. IpcServer passes an IpcFunc binder in connect and disconnect, giving
 * the receiving side a handle it can invoke.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcFunc extends IInterface {
    void call();

    public static abstract class Stub extends Binder implements IpcFunc {

        /**
         * Same lookup as the other Stubs: null for null, the attached local object when the binder
         * lives in this process, otherwise a new Proxy.
         */
        public static IpcFunc asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFunc");
            if (iInterface != null && iInterface instanceof IpcFunc) {
                return (IpcFunc) iInterface;
            }
            return new Proxy(binder);
        }

        public static IpcFunc getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                if (code != TRANSACTION_call) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFunc");
                    return true;
                }
                data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFunc");
                // Runs the implementation before the success header is written, so the header is
                // only written after call returns normally.
                this.call();
                // Marks the reply as success so the waiting Proxy's readException returns without
                // throwing.
                reply.writeNoException();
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
            // The unchecked cast lets the RemoteException leave onTransact without a throws
            // clause; the declared return type only serves the throw rethrow(e) form.
            throw (T) thrown;
        }

        private static final class Proxy implements IpcFunc {
            /**
             * Fallback read through getDefaultImpl when the remote side reports the code as
             * unhandled.
             */
            public static IpcFunc sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void call() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFunc");
                        // Flags 0 make this a blocking call: the thread waits until the remote
                        // call has finished and the reply is filled.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_call, data, reply, 0);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().call();
                            // Returns before readException because the reply parcel holds nothing
                            // when the remote side did not handle the code.
                            return;
                        }
                        // Throws if the remote side recorded an exception in the reply instead of
                        // the success header.
                        reply.readException();
                    } finally {
                        // Both parcels are recycled on every path, including the early return
                        // above.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }
        }

        static final int TRANSACTION_call = 1;

        public Stub() {
            attachInterface(this, "com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCFunc");
        }

    }

}
