/*
 * Stand-in for the wewin printer SDK's IPrinterService AIDL interface (vendor jar, no registry
 * serves it): the serial printer service of a printer with a built-in printer. One call, bytes in
 * and bytes out, over a Binder.
 */
package com.ixvodor.wewinprinter2015_interface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    byte[] callIxvodorPrinterService(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        private static final String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterService";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPrinterService) return (IPrinterService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() { return this; }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_call) {
                data.enforceInterface(DESCRIPTOR);
                byte[] result = callIxvodorPrinterService(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPrinterService {
            private final IBinder remote;
            Proxy(IBinder remote) { this.remote = remote; }
            @Override
            public IBinder asBinder() { return remote; }
            @Override
            public byte[] callIxvodorPrinterService(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
