/*
 * Models the server's auth replies: AuthData holds the status code, error, ban reason and wipe
 * flag, and LoginData adds the nick, moderator flag and token, all defaulted except code.
 */
package com.lorriza.truefishing.web

class Auth {
    open class AuthData(
        val ban_reason: String?,
        val code: Int,
        val error: Int,
        val need_wipe: Boolean
    ) {
    }

    class LoginData @JvmOverloads constructor(
        code: Int,
        val nick: String? = null,
        error: Int = 0,
        ban_reason: String? = null,
        need_wipe: Boolean = false,
        val moderator: Boolean = false,
        val token: String? = null
    ) : AuthData(ban_reason, code, error, need_wipe)
}
