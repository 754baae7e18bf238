/*
 * Defines a Binder callback that receives a list of CertificateDefinition objects. The stub
 * registers itself under DESCRIPTOR and unpacks the first call transaction into a typed list. It
 * hands that list to onCertificatesReceived and writes the same list back into the reply.
 * ParcelableListWriter produces the length-prefixed, null-marked layout used for that reply.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.ArrayList;
import java.util.List;

public interface ICertificateReceiver extends IInterface {
    void onCertificatesReceived(List<CertificateDefinition> list);

    public static abstract class CertificateReceiverStub extends Binder implements ICertificateReceiver {
        private static final String DESCRIPTOR = "com.lanrilor.sdk.ICertificateReceiver";

        public CertificateReceiverStub() {
            // attachInterface lets queryLocalInterface return this object to same-process callers
            // that ask for the descriptor.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;

            // Calls in the user transaction range must start with the matching interface token;
            // enforceInterface throws SecurityException otherwise.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }

            // INTERFACE_TRANSACTION is answered with the descriptor alone; only
            // FIRST_CALL_TRANSACTION is dispatched, and any other code goes to Binder's default
            // handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != IBinder.FIRST_CALL_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }

                // The list is null when the sender wrote a negative length.
                ArrayList<CertificateDefinition> definitions = data.createTypedArrayList(CertificateDefinition.CREATOR);

                onCertificatesReceived(definitions);

                // The no-exception header must come before the payload so the caller reads the
                // reply in the right order.
                reply.writeNoException();

                // The constant FIRST_CALL_TRANSACTION is passed as the flags value and forwarded
                // to each item's writeToParcel.
                ParcelableListWriter.writeList(reply, definitions, IBinder.FIRST_CALL_TRANSACTION);

                return true;
            }

            reply.writeString(descriptor);

            return true;
        }

    }
    abstract class ParcelableListWriter {

         /*package*/ static void writeList(Parcel parcel, List<? extends Parcelable> list, int flags) {
             ParcelableListWriter.writeListItems(parcel, list, flags);
         }

        private static void writeListItems(Parcel parcel, List<? extends Parcelable> list, int flags) {
            if (list == null) {
                // -1 marks a null list, distinct from 0 for an empty one.
                parcel.writeInt(-1);
                return;
            }

            final int length = list.size();

            // Example: a list [a, null] writes 2, then 1 followed by a's fields, then 0.
            parcel.writeInt(length);

            for (int i = 0; i < length; i++) {
                writeNullableParcelable(parcel, list.get(i), flags);
            }

        }

         private static void writeNullableParcelable(Parcel parcel, Parcelable item, int flags)  {
             // The 1 or 0 presence marker lets null entries survive the round trip.
             if (item != null) {
                 parcel.writeInt(1);
                 item.writeToParcel(parcel, flags);
             } else {
                 parcel.writeInt(0);
             }

         }
    }
}
