/*
 * Signs a user in to the web backend and builds the device details sent with such requests. login
 * hashes the password with SHA-256 and adds the email. putInfo then adds the app's signature,
 * Google account names and optional key data, and login posts the result to the auth endpoint
 * through WebEngine. On success the Token holds the password hash as its token, plus the nick and
 * the moderator flag. On failure it holds a string resource id for the error and, for bans, the
 * reason.
 */
package com.lorriza.truefishing.api.web

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.util.KeyInfo
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import org.json.JSONArray
import org.json.JSONObject

object Auth {
    @JvmStatic
    fun login(context: Context, email: String, password: String): Token {
        // The hex hash, not the password itself, is both sent to the server and kept as
        // Token.token.
        val pwdhash = sha256(password)
        val data = JSONObject()
        data.put("email", email)
        data.put("pwdhash", pwdhash)
        putInfo(data, context)
        val response = WebEngine.getResponse("auth", data)
        val json = response.json as JSONObject?
        if (response.isOK &&  json != null) {
            return Token(pwdhash, json.optString("nick"), moderator = json.optBoolean("moderator"))
        } else {
            // The error key picks a string resource named error_<key>; for example "banned" looks
            // up error_banned, and a missing body uses the key "null".
            val error = if (json == null) "null" else json.optString("error") ?: "common"
            // json is non-null here, because error can equal "banned" only when it was read from
            // json.
            val ban_reason = if (error == "banned") json!!.optString("ban_reason") else null
            return Token(error = getErrorMessage(context, error), ban_reason = ban_reason)
        }
    }

    @JvmStatic
    fun putInfo(data: JSONObject, context: Context) {
        data.put("signature", getSignature(context, "com.lorriza.truefishing"))
        // Names of all Google-type accounts on the device go in an emails array; the key is left
        // out when there are none.
        val accounts = AuthHelper.getInstance().am.getAccountsByType("com.google")
        val emails = if (accounts.isEmpty()) null else {
            val array = JSONArray()
            for (account in accounts) {
                array.put(account.name)
            }
            array
        }
        if (emails != null) {
            data.put("emails", emails)
        }
        // Key fields are added only when KeyInfo returns data; key_signature is read from the full
        // package, not the app itself.
        val info = KeyInfo.getKeyInfo(context)
        if (info != null) {
            data.put("key_signature", getSignature(context, "com.lorriza.truefishing.full"))
            data.put("key_licensed", info.licensed)
        }
    }

    @JvmStatic
    fun getSignature(context: Context, pkg: String): String {
        // The signatures field is read by reflection; a package with any signer count other than
        // one yields an empty string, otherwise the Base64 SHA-1 of its certificate.
        val packageInfo = context.packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES)
        val f = packageInfo.javaClass.getDeclaredField("signatures")
        val signatures = f.get(packageInfo) as Array<Signature>
        if (signatures.size != 1) return ""
        else return signatures[0].toByteArray().toByteString().sha1().base64()
    }

    @JvmStatic
    fun getErrorMessage(context: Context, error: String): Int {
        // getIdentifier returns 0 when no error_<error> string exists, which falls back to
        // error_common.
        val id = context.resources.getIdentifier("error_$error", "string", "com.lorriza.truefishing")
        return if (id != 0) id else R.string.error_common
    }

    @JvmStatic
    fun sha256(text: String): String =
        text.encodeUtf8().sha256().hex()

    /**
     * One type covers both outcomes: success leaves error at 0 with token set, failure leaves
     * token null with error holding a resource id.
     */
    class Token(@JvmField val token: String? = null, @JvmField val nick: String? = null, @JvmField val error: Int = 0,
                @JvmField val ban_reason: String? = null, @JvmField val moderator: Boolean = false)
}
