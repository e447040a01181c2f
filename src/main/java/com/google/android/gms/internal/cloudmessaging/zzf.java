/*
 * Decodes binder calls made on the IRegisterCallback descriptor given to the superclass. zza
 * handles only code 1: it reads a Status, a string token and an ApiMetadata in that fixed order,
 * rejects a parcel that still has bytes left, then passes the three values to zzb and reports the
 * call as handled.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;

public abstract class zzf extends zzb implements zzg {
    public zzf() {
        super("com.google.android.gms.cloudmessaging.internal.IRegisterCallback");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code returns false without reading anything from the parcel.
        if (code != 1) {
            return false;
        }
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        String token = data.readString();
        ApiMetadata metadata = (ApiMetadata) zzc.zza(data, ApiMetadata.CREATOR);
        int remaining = data.dataAvail();
        // Any unread bytes fail the call.
        if (remaining > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + remaining);
        }
        zzb(status, token, metadata);
        return true;
    }
}
