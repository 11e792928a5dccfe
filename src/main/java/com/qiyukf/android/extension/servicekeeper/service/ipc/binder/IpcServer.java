/*
 * Declares a Binder interface with five one-way calls: send carries two strings and a Message2,
 * connect and disconnect carry a ClientInfo, ConnectionOptions and an IpcFunc callback, and
 * register and unregister carry a Message2 with an IpcFuncB callback. Proxy writes each call's
 * arguments in a fixed order, with a 1/0 flag before each Parcelable and a strong binder for each
 * callback, then sends with FLAG_ONEWAY. Stub's onTransact reads the same fields in the same order
 * for codes 1 to 5 and dispatches to the subclass. Callbacks cross as binders and are rebuilt on
 * arrival through IpcFunc.Stub or IpcFuncB.Stub asInterface.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcServer extends IInterface {

    void send(String destination, String doCallback, Message2 message);

    void connect(ClientInfo clientInfo, ConnectionOptions options, IpcFunc callback);

    void disconnect(ClientInfo clientInfo, ConnectionOptions options, IpcFunc callback);

    void register(Message2 message, IpcFuncB msgCbk);

    void unregister(Message2 message, IpcFuncB msgCbk);

    public static abstract class Stub extends Binder implements IpcServer {

        /**
         * Null yields null; a Stub attached in this process is returned directly so its calls skip
         * parceling; any other binder is wrapped in a new Proxy.
         */
        public static IpcServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
            if (iInterface != null && iInterface instanceof IpcServer) {
                return (IpcServer) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                // Declared once and assigned inside each case; a case assigns only the values it
                // passes on.
                final IpcFuncB cbk;
                final Message2 message;
                final ConnectionOptions connOpts;
                final ClientInfo clientInfo;
                final String doCallback;
                final IpcFunc callback;
                switch (code) {
                    case TRANSACTION_send:
                        // Every call code checks the descriptor first, so a parcel from a
                        // different interface fails with SecurityException before any field is
                        // read.
                        data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        // Read order destination, doCallback, flag, body must match Proxy.send's
                        // write order exactly; reading out of order would shift every later field.
                        final String destination = data.readString();
                        doCallback = data.readString();
                        // 0 means the sender passed null and no Message2 body follows.
                        if (data.readInt() != 0) {
                            message = Message2.CREATOR.createFromParcel(data);
                        } else {
                            message = null;
                        }
                        // No reply is written for any of the five calls because Proxy sends each
                        // one-way with a null reply parcel.
                        this.send(destination, doCallback, message);
                        return true;
                    case TRANSACTION_connect:
                        data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        // Two flagged Parcelables in a row: a null ClientInfo with present options
                        // arrives as 0, then 1 followed by the options body.
                        if (data.readInt() != 0) {
                            clientInfo = ClientInfo.CREATOR.createFromParcel(data);
                        } else {
                            clientInfo = null;
                        }
                        if (data.readInt() != 0) {
                            connOpts = ConnectionOptions.CREATOR.createFromParcel(data);
                        } else {
                            connOpts = null;
                        }
                        // A null strong binder yields a null callback; a binder from another
                        // process becomes an IpcFunc proxy, so invoking it runs in the process
                        // that owns the binder.
                        callback = IpcFunc.Stub.asInterface(data.readStrongBinder());
                        this.connect(clientInfo, connOpts, callback);
                        return true;
                    case TRANSACTION_disconnect:
                        data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (data.readInt() != 0) {
                            clientInfo = ClientInfo.CREATOR.createFromParcel(data);
                        } else {
                            clientInfo = null;
                        }
                        if (data.readInt() != 0) {
                            connOpts = ConnectionOptions.CREATOR.createFromParcel(data);
                        } else {
                            connOpts = null;
                        }
                        // Decoded exactly as connect, matching the identical write order in
                        // Proxy.disconnect.
                        callback = IpcFunc.Stub.asInterface(data.readStrongBinder());
                        this.disconnect(clientInfo, connOpts, callback);
                        return true;
                    case TRANSACTION_register:
                        data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (data.readInt() != 0) {
                            message = Message2.CREATOR.createFromParcel(data);
                        } else {
                            message = null;
                        }
                        // Same binder-to-interface step as connect, but rebuilt as an IpcFuncB;
                        // null stays null.
                        cbk = IpcFuncB.Stub.asInterface(data.readStrongBinder());
                        this.register(message, cbk);
                        return true;
                    case TRANSACTION_unregister:
                        data.enforceInterface("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (data.readInt() != 0) {
                            message = Message2.CREATOR.createFromParcel(data);
                        } else {
                            message = null;
                        }
                        // Layout mirrors register: flagged Message2, then the callback binder.
                        cbk = IpcFuncB.Stub.asInterface(data.readStrongBinder());
                        this.unregister(message, cbk);
                        return true;
                    case INTERFACE_TRANSACTION:
                        // Answers a peer asking which interface this binder serves.
                        reply.writeString("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling, whose result is returned
                        // unchanged.
                        return super.onTransact(code, data, reply, flags);
                }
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
            // The unchecked cast passes the RemoteException through unchanged; the
            // RuntimeException return type only enables throw rethrow(e).
            throw (T) thrown;
        }

        private static final class Proxy implements IpcServer {
            /**
             * Fallback consulted through getDefaultImpl when the remote side reports a code as
             * unhandled.
             */
            public static IpcServer sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void send(String destination, String doCallback, Message2 message) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        // Write order here fixes the read order in Stub's TRANSACTION_send case;
                        // both must change together.
                        data.writeString(destination);
                        data.writeString(doCallback);
                        if (message != null) {
                            data.writeInt(1);
                            message.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // One-way with a null reply: returns once queued, so the caller learns
                        // nothing about how the remote send went.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_send, data, null, Binder.FLAG_ONEWAY);
                        // Only when the remote side did not handle the code, and a default
                        // implementation is set, is the call repeated locally.
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().send(destination, doCallback, message);
                        }
                    } finally {
                        // Recycled in finally so the pooled parcel is returned even if transact
                        // throws.
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public final void connect(ClientInfo clientInfo, ConnectionOptions connOpts, IpcFunc callback) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (clientInfo != null) {
                            data.writeInt(1);
                            clientInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (connOpts != null) {
                            data.writeInt(1);
                            connOpts.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // The callback travels as its binder; a null callback is allowed and
                        // arrives as null.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // One-way, so connect returns without knowing whether the remote side
                        // accepted the client.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_connect, data, null, Binder.FLAG_ONEWAY);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().connect(clientInfo, connOpts, callback);
                        }
                    } finally {
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public final void disconnect(ClientInfo clientInfo, ConnectionOptions connOpts, IpcFunc callback) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        // Field order matches connect, so Stub decodes both with the same sequence
                        // of reads.
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (clientInfo != null) {
                            data.writeInt(1);
                            clientInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (connOpts != null) {
                            data.writeInt(1);
                            connOpts.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Also one-way; the callback binder reaches the remote side but nothing
                        // comes back through this call.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_disconnect, data, null, Binder.FLAG_ONEWAY);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().disconnect(clientInfo, connOpts, callback);
                        }
                    } finally {
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public final void register(Message2 message, IpcFuncB msgCbk) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        // Presence flag first, then the body, as Stub's TRANSACTION_register case
                        // expects.
                        if (message != null) {
                            data.writeInt(1);
                            message.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // The IpcFuncB travels as its binder, letting the remote side later call
                        // setActive back in this process.
                        data.writeStrongBinder(msgCbk != null ? msgCbk.asBinder() : null);
                        // One-way like every call on this interface; no reply parcel is passed.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_register, data, null, Binder.FLAG_ONEWAY);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().register(message, msgCbk);
                        }
                    } finally {
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public final void unregister(Message2 message, IpcFuncB msgCbk) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
                        if (message != null) {
                            data.writeInt(1);
                            message.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeStrongBinder(msgCbk != null ? msgCbk.asBinder() : null);
                        // Repeats the call on the default implementation only when the remote side
                        // did not handle the code.
                        boolean transacted = mRemote.transact(Stub.TRANSACTION_unregister, data, null, Binder.FLAG_ONEWAY);
                        if (!transacted && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregister(message, msgCbk);
                        }
                    } finally {
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                }
            }
        }

        /**
         * Codes identify each call on the wire and must agree on both sides: connect 1, disconnect
         * 2, send 3, register 4, unregister 5; renumbering one would route parcels to the wrong
         * decoder.
         */
        static final int TRANSACTION_send = 3;

        static final int TRANSACTION_unregister = 5;

        static final int TRANSACTION_disconnect = 2;

        static final int TRANSACTION_connect = 1;

        static final int TRANSACTION_register = 4;

        public static IpcServer getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Attaching the descriptor is what lets asInterface in this process return this object
         * directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.qiyukf.android.extension.servicekeeper.service.ipc.tx.IPCServer");
        }

    }

}
