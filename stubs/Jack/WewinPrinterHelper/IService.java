/*
 * Stand-in for the IService AIDL interface of the H50 printer's built-in print service (vendor
 * jar, no registry serves it): one call that returns the service's message, over a Binder.
 */
package Jack.WewinPrinterHelper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares a one-call Binder interface: asInterface returns the in-process object when there is
 * one, else a Proxy that sends the descriptor token, rethrows any remote exception and reads the
 * string that Stub.onTransact writes.
 */
public interface IService extends IInterface {
    String callMethodInService() throws RemoteException;

    abstract class Stub extends Binder implements IService {
        private static final String DESCRIPTOR = "Jack.WewinPrinterHelper.IService";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IService) return (IService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() { return this; }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_call) {
                data.enforceInterface(DESCRIPTOR);
                String result = callMethodInService();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IService {
            private final IBinder remote;
            Proxy(IBinder remote) { this.remote = remote; }
            @Override
            public IBinder asBinder() { return remote; }
            @Override
            public String callMethodInService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
