/*
 * Coroutine body that Authenticator.getAuthToken runs with runBlocking. It reads the account's
 * stored password from AccountManager and passes the name and password to Auth.login. It also
 * forwards the continuation so the suspending login can resume it. The first argument, the
 * coroutine scope, is ignored.
 */
package com.lorriza.truefishing.auth;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.lorriza.truefishing.web.Auth;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class LoginFunction implements Function2 {
    public final Authenticator authenticator;
    public final Account account;

    public LoginFunction(Authenticator authenticator, Account account) {
        this.authenticator = authenticator;
        this.account = account;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        AccountManager am = AccountManager.get(authenticator.context);
        String pass = am.getPassword(account);
        return Auth.login(authenticator.context, account.name, pass,
                Continuation.class.cast(continuation));
    }
}
