// Stand-in for Google Play services' ProviderInstaller (not served from any registry here): there
// is no Play services security provider to install, so the platform's provider stays as it is.
// Written from this project's call (async/AsyncTaskCallable.java).
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
