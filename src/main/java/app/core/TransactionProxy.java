/*
 * Binder proxy with two calls that write the same arguments in the same order and differ only in
 * transaction code, 2 or 3. Each reply is turned into a RemoteInterface by
 * HashCombiner.asRemoteInterface.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TransactionProxy extends BinderBase {
    public final RemoteInterface queryWithCode2(ObjectWrapper wrapper1, String str, int number, ObjectWrapper wrapper2) throws RemoteException {
        Parcel parcel = obtainData();
        // Parcel fields are read back in write order, so the receiver must read a wrapper, a
        // string, an int and a wrapper in this sequence.
        ParcelUtils.c(parcel, wrapper1);
        parcel.writeString(str);
        parcel.writeInt(number);
        ParcelUtils.c(parcel, wrapper2);
        return HashCombiner.asRemoteInterface(transact(2, parcel));
    }

    public final RemoteInterface queryWithCode3(ObjectWrapper wrapper1, String str, int number, ObjectWrapper wrapper2) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.c(parcel, wrapper1);
        parcel.writeString(str);
        parcel.writeInt(number);
        ParcelUtils.c(parcel, wrapper2);
        return HashCombiner.asRemoteInterface(transact(3, parcel));
    }

    public TransactionProxy(IBinder iBinder, String str, int number) {
        super(iBinder, str, number);
    }
}
