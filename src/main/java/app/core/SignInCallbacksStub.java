/*
 * Binder stub that decodes incoming callback transactions by code. Codes 3, 4, 6, 7, 8 and 9 read
 * their parcelable arguments from data and then write a no-exception reply. Only code 8 acts on
 * what it reads, posting an aa0 task through callbacks.g. Every other code returns false, which
 * reports the transaction as unhandled.
 */
package app.core;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.core.aa0;
import app.core.er1;
import app.core.mr1;
import app.core.rq;
import app.core.uq1;
import app.core.ur1;
import app.core.xq1;
import app.core.yr1;

public abstract class SignInCallbacksStub extends xq1
{
    public SignInCallbacksStub(final String descriptor, final int code) {
        super(descriptor, code);
    }

    @Override
    public final boolean h(final int code, final Parcel data, final Parcel reply) {
        Status status;
        GoogleSignInAccount googleSignInAccount;
        switch (code) {
            case 3:
                final rq result = (rq) er1.a(data, rq.CREATOR);
                final uq1 resolution = (uq1) er1.a(data, uq1.CREATOR);
                er1.b(data);
                break;
            case 4:
                status = (Status) er1.a(data, Status.CREATOR);
                er1.b(data);
                break;
            case 6:
                status = (Status) er1.a(data, Status.CREATOR);
                er1.b(data);
                break;
            case 7:
                status = (Status) er1.a(data, Status.CREATOR);
                googleSignInAccount = (GoogleSignInAccount) er1.a(data, GoogleSignInAccount.CREATOR);
                er1.b(data);
                break;
            case 8:
                final yr1 response = (yr1) er1.a(data, yr1.CREATOR);
                er1.b(data);
                // This cast means any concrete subclass must be an mr1 once code 8 arrives.
                final mr1 callbacks = (mr1) this;
                final aa0 task = new aa0(callbacks, response, 11, false);
                // The posted task is not awaited, so the reply below is written without waiting
                // for the task to finish.
                callbacks.g.post(task);
                break;
            case 9:
                final ur1 payload = (ur1) er1.a(data, ur1.CREATOR);
                er1.b(data);
                break;
            default:
                return false;
        }
        // The no-exception marker, followed by true, tells the calling side the transaction was
        // handled.
        reply.writeNoException();
        return true;
    }
}
