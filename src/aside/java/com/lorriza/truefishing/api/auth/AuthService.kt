/*
 * Service that gives the platform the authenticator's binder.
 */
package com.lorriza.truefishing.api.auth

import android.app.Service
import android.content.Intent

class AuthService : Service() {
    override fun onBind(intent: Intent) = Authenticator(this).iBinder
}
