/*
 * Base for a Binder service stub whose incoming transactions are routed to one of three subclass
 * hooks by a mode fixed at construction. The stub attaches itself as the local interface for the
 * given descriptor, and asBinder returns this object.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int mode;

    /**
     * Every branch attaches in the same way, so mode matters only later, in onTransact.
     */
    public RemoteStub(String str, int mode) {
        super();
        this.mode = mode;
        switch (mode) {
            case 1:
                attachInterface(this, str);
                return;
            case 2:
                attachInterface(this, str);
                return;
            default:
                attachInterface(this, str);
                return;
        }
    }

    @Override // android.os.Binder, android.os.IInterface
    public final IBinder asBinder() {
        int mode = this.mode;
        return this;
    }

    /**
     * Default hook for mode 1, which reports every transaction as unhandled unless a subclass
     * overrides it.
     */
    public boolean transactExtra(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    public abstract boolean transactWithReply(int i, Parcel parcel, Parcel parcel2);

    public abstract boolean transactOneWay(int i, Parcel parcel);

    /**
     * Codes above 16777215 go first to Binder's own handler and reach the hook only if that
     * handler declines. Lower codes must carry this stub's descriptor, since enforceInterface
     * throws SecurityException on a mismatch. Mode 0 goes to transactWithReply and mode 1 to
     * transactExtra. Any other mode goes to transactOneWay, which gets no reply parcel.
     */
    @Override // android.os.Binder
    public final boolean onTransact(int transactionCode, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case 0:
                if (transactionCode > 16777215) {
                    if (super.onTransact(transactionCode, parcel, reply, flags)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return transactWithReply(transactionCode, parcel, reply);
            case 1:
                if (transactionCode > 16777215) {
                    if (super.onTransact(transactionCode, parcel, reply, flags)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return transactExtra(transactionCode, parcel, reply);
            default:
                if (transactionCode > 16777215) {
                    if (super.onTransact(transactionCode, parcel, reply, flags)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return transactOneWay(transactionCode, parcel);
        }
    }
}
