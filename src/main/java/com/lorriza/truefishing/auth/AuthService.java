/*
 * Bound service that builds an Authenticator when it is created and gives that authenticator's
 * binder to each client that binds.
 */
package com.lorriza.truefishing.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthService extends Service {
    public Authenticator authenticator;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Created here because the system calls onCreate before onBind, so onBind always finds it
        // set.
        authenticator = new Authenticator(this);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
