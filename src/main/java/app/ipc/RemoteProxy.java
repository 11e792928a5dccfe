/*
 * Client-side base for Binder proxies: a subclass gets a request parcel already stamped with the
 * interface token, writes its arguments, then calls transact, which sends it and returns the
 * reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;
    /**
     * The request is recycled in every case; on failure the reply is recycled too, so the caller
     * owns and must recycle only a successfully returned reply.
     */
    protected final Parcel transact(int code, Parcel data) throws android.os.RemoteException{
        Parcel reply = android.os.Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | android.os.RemoteException ex){
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
        return reply;
    }

    protected final Parcel obtainRequestParcel(){
        Parcel data = android.os.Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
