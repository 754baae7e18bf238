/*
 * Exposes one boolean query, isSystemlessDetected, over Binder. A service implements it by
 * subclassing Stub, and clients pass an IBinder to asInterface, which yields the Stub itself
 * in-process or a Proxy2 that parcels the call otherwise. Both sides must agree on the descriptor
 * string, transaction code 1 and a reply made of an exception header followed by an int.
 */
package com.lanrilor.core.security.wizard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SystemlessCompDetector extends IInterface {

    boolean isSystemlessDetected() throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements SystemlessCompDetector {

        public Stub() {
            super();
            // Registering under the descriptor makes queryLocalInterface return this Stub, which
            // lets asInterface skip the proxy in-process.
            this.attachInterface(this, "com.lanrilor.core.security.wizard.SystemlessCompDetector");
        }

        public static SystemlessCompDetector asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanrilor.core.security.wizard.SystemlessCompDetector");
            // A local object found under the descriptor is returned directly, so calls skip
            // parceling.
            if (queryLocalInterface != null && queryLocalInterface instanceof SystemlessCompDetector) {
                return (SystemlessCompDetector) queryLocalInterface;
            }
            return new SystemlessCompDetector.Stub.Proxy2(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 span IBinder.FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION,
            // and for these the caller's interface token must match the descriptor or
            // enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanrilor.core.security.wizard.SystemlessCompDetector");
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor
            // string.
            if (code != 1598968902) {
                int result = 0;
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    boolean detected = this.isSystemlessDetected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                    // treats any nonzero value as true.
                    if (detected) {
                        result = 1;
                    }
                    reply.writeInt(result);
                    return true;
                }
            } else {
                reply.writeString("com.lanrilor.core.security.wizard.SystemlessCompDetector");
                return true;
            }
        }

        private static class Proxy2 implements SystemlessCompDetector {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isSystemlessDetected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.lanrilor.core.security.wizard.SystemlessCompDetector");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    boolean detected = reply.readInt() != 0;
                    result = detected;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
