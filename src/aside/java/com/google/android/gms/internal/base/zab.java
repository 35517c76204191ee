/*
 * Binder stub whose incoming transactions are routed by classId: role 0 treats itself as a zact
 * and unpacks parcelables per transaction code, role 1 delegates to zza, and any other role hands
 * the data to the subclass's dispatchTransaction. Every role first offers codes above 16777215 to
 * Binder.onTransact and requires the interface token on lower codes. Because classId is final and
 * set only in the constructors, the route chosen at construction never changes.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;
import com.google.android.gms.tasks.zzc;

public abstract class zab extends Binder implements IInterface {

    // selects which binder stub this instance acts as
    public final byte classId;

    public zab() {
        classId = 0;
    }

    /**
     * Every classId attaches this object under descriptor s, so both branches do the same; the
     * no-argument constructor attaches nothing and fixes classId at 0.
     */
    public zab(String s, byte b) {
        classId = b;
        switch (b) {
            case 1:
            case 2:
                attachInterface(this, s);
                break;
            default:
                attachInterface(this, s);
                break;
        }
    }

    /**
     * Every role returns this object itself.
     */
    public final IBinder asBinder() {
        switch (classId) {
            default:
                return this;
        }
    }


    /**
     * Receives transactions for roles other than 0 and 1; it is called only from the default
     * branch of onTransact.
     */
    public abstract boolean dispatchTransaction(Parcel parcel, int i);

    public final boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (classId) {
            case 0:
                // Codes above 16777215 go to Binder first; if Binder does not handle them, control
                // falls into the switch below without any interface check.
                if (i > 16777215) {
                    if (super.onTransact(i, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // Lower codes must start with this binder's descriptor, or enforceInterface
                    // throws SecurityException.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // Role 0 requires this object to be a zact; otherwise the cast throws
                // ClassCastException.
                zact act = (zact) zab.this;
                switch (i) {
                    case 3:
                        ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data, ConnectionResult.CREATOR);
                        com.google.android.gms.signin.internal.zaa info = (com.google.android.gms.signin.internal.zaa) zac.zaa(data, com.google.android.gms.signin.internal.zaa.CREATOR);
                        zac.zab(data);

                    break;
                    case 4:
                        Status status = (Status) zac.zaa(data, Status.CREATOR);
                        zac.zab(data);

                    break;
                    case 6:
                        Status status2 = (Status) zac.zaa(data, Status.CREATOR);
                        zac.zab(data);

                    break;
                    case 7:
                        Status status3 = (Status) zac.zaa(data, Status.CREATOR);
                        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(data, GoogleSignInAccount.CREATOR);
                        zac.zab(data);

                    break;
                    case 8:
                        zak response = (zak) zac.zaa(data, zak.CREATOR);
                        zac.zab(data);
                        // Code 8 posts a zzc carrying act and the response to act.zac_2.
                        act.zac_2.post(new zzc((byte) 16, act, response, false));

                    break;
                    case 9:
                        zag result = (zag) zac.zaa(data, zag.CREATOR);
                        zac.zab(data);

                    break;
                    default:
                        // Unknown codes return false with nothing written to reply; recognized
                        // codes reach writeNoException and report true.
                        return false;
                }
                reply.writeNoException();
                return true;

            case 1:
                if (i > 16777215) {
                    if (super.onTransact(i, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // The base zza returns false, so role 1 handles nothing unless a subclass
                // overrides it.
                return zza(i, data, reply);


            default:
                if (i > 16777215) {
                    // Unlike roles 0 and 1, a high code that Binder rejects is passed straight to
                    // dispatchTransaction with no interface check.
                    boolean handled = super.onTransact(i, data, reply, flags);
                    if (!handled) {
                        return dispatchTransaction(data, i);
                    }
                    return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                    return dispatchTransaction(data, i);
                }
        }
    }

    public boolean zza(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }
}
