/*
 * Parcelable result of an account resolution. It holds a status code, a connection result, an
 * optional account-accessor binder and two flags. equals compares only the connection result and
 * the accessor, turning each side's binder into an interface object first. writeToParcel writes
 * the five fields as numbered entries between an opening and a closing call.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.gu;
import app.core.j0;
import app.core.l1;
import app.core.l2;
import app.core.nt1;
import app.core.rq;
import app.core.tc0;
import app.core.xw1;

public final class ResolveAccountResponse extends j0
{
    /**
     * Creator the platform uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new l2(27);
    public final int statusCode;
    public final boolean isValid;
    public final boolean saveDefaultAccount;
    public final rq connectionResult;
    public final IBinder accountAccessor;

    public ResolveAccountResponse(final int statusCode, final IBinder accountAccessor, final rq connectionResult, final boolean saveDefaultAccount, final boolean isValid)
    {
        this.statusCode = statusCode;
        this.accountAccessor = accountAccessor;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.isValid = isValid;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResolveAccountResponse)) {
            return false;
        }
        final ResolveAccountResponse other = (ResolveAccountResponse)o;
        // statusCode and both flags take no part in equality. connectionResult is dereferenced
        // here, so it must be non-null.
        if (!this.connectionResult.equals(other.connectionResult)) {
            return false;
        }
        tc0 v = null;
        final IBinder iBinder = this.accountAccessor;
        final tc0 accountAccessor;
        if (iBinder == null) {
            accountAccessor = null;
        } else {
            final int ignored = l1.f;
            // A binder in the same process yields its local object through queryLocalInterface.
            // Otherwise a proxy is built around the remote binder, so both sides are compared as
            // interface objects, not raw binders.
            final IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            accountAccessor = local instanceof tc0 ? (tc0) local
                    : new xw1(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
        }
        // A null binder on either side stays null, so the comparison receives null for that side.
        final IBinder iBinder2 = other.accountAccessor;
        if (iBinder2 != null) {
            final int ignored = l1.f;
            final IInterface local = iBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            v = local instanceof tc0 ? (tc0) local
                    : new xw1(iBinder2, "com.google.android.gms.common.internal.IAccountAccessor", 1);
        }
        return nt1.k(accountAccessor, v);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields use ids 1 to 5, written in order between the opening call and the closing call
        // that receives its returned header position.
        final int header = gu.O(20293, parcel);
        gu.Q(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        gu.I(parcel, 2, this.accountAccessor);
        gu.K(parcel, 3, this.connectionResult, flags);
        gu.Q(parcel, 4, 4);
        // Booleans are stored as int 1 for true and 0 for false.
        parcel.writeInt((this.saveDefaultAccount ? 1 : 0));
        gu.Q(parcel, 5, 4);
        parcel.writeInt((this.isValid ? 1 : 0));
        gu.P(header, parcel);
    }
}
