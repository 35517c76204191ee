/*
 * The game server calls the screens make: account (login, register, profile), news, records,
 * server time, online and clan tours, clan quests, clans and their shop. Every call goes through
 * WebEngine (GET without a body, POST with a JSON body) and must run in a coroutine. AuthData and
 * LoginData model the account replies: the status code, error string resource, ban reason and
 * wipe flag, and for a login the nick, moderator flag and token.
 */
package com.lorriza.truefishing.web

import android.accounts.Account
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Resources
import android.net.Uri
import android.text.Editable
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.KeyInfo
import com.lorriza.truefishing.util.isEmpty
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.Clan
import com.lorriza.truefishing.web.models.ClanItem
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.web.models.ClanQuestResults
import com.lorriza.truefishing.web.models.ClanShopInfo
import com.lorriza.truefishing.web.models.ClanTour
import com.lorriza.truefishing.web.models.ClanTourResults
import com.lorriza.truefishing.web.models.NewsEntry
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.web.models.OnlineTourResults
import com.lorriza.truefishing.web.models.OnlineTourStat
import com.lorriza.truefishing.web.models.ServerInfo
import com.lorriza.truefishing.web.models.ServerResponse
import com.lorriza.truefishing.web.models.Stats
import com.lorriza.truefishing.web.models.TourFish
import com.lorriza.truefishing.web.models.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

object Auth {
    open class AuthData(
        @JvmField val ban_reason: String?,
        @JvmField val code: Int,
        @JvmField val error: Int,
        @JvmField val need_wipe: Boolean
    ) {
        @JvmField val success = code == 200
    }

    class LoginData @JvmOverloads constructor(
        code: Int,
        @JvmField val nick: String? = null,
        error: Int = 0,
        ban_reason: String? = null,
        need_wipe: Boolean = false,
        @JvmField val moderator: Boolean = false,
        @JvmField val token: String? = null
    ) : AuthData(ban_reason, code, error, need_wipe)

    // account

    /**
     * The server receives only the SHA-256 hex of the password. On failure error is the string
     * resource of the server's error code (error_null when no JSON came back).
     */
    @JvmStatic
    suspend fun login(context: Context, email: String, password: String): LoginData {
        val data = JSONObject().put("email", email).put("pwdhash", sha256(password))
        putInfo(data, context)
        return account(context, WebEngine.getResponse("auth", data))
    }

    suspend fun register(context: Context, nick: String, email: String, password: String): LoginData {
        val data = JSONObject().put("nick", nick).put("email", email).put("pwdhash", sha256(password))
        putInfo(data, context)
        return account(context, WebEngine.getResponse("register", data))
    }

    private fun account(context: Context, response: ServerResponse): LoginData {
        val json = response.json as? JSONObject
        if (response.isOK) return LoginData(200, json?.optString("nick"), moderator = json?.optBoolean("moderator") == true,
            token = json?.optString("token")?.ifEmpty { null })
        // A reply with no JSON maps to key "null"; getErrorMessage falls back to error_common for
        // any key without a matching resource.
        val error = if (json == null) "null" else json.optString("error", "common")
        val banReason = if (error == "banned") json!!.optString("ban_reason") else null
        return LoginData(response.code, error = getErrorMessage(context, error), ban_reason = banReason,
            need_wipe = json?.optBoolean("need_wipe") == true)
    }

    /**
     * Sends the confirmation mail again, to newEmail when the address is being changed. Returns
     * null when sent, otherwise the error code ("null" when the server gave no answer).
     */
    suspend fun sendRegisterConfirm(email: String, password: String, newEmail: String?): String? {
        val data = JSONObject().put("email", email).put("pwdhash", sha256(password))
        if (newEmail != null) data.put("new_email", newEmail)
        val response = WebEngine.getResponse("register/confirm", data)
        if (response.isOK) return null
        return (response.json as? JSONObject)?.optString("error", "common") ?: "null"
    }

    suspend fun deleteUser(context: Context, email: String): Boolean =
        WebEngine.isOK(WebEngine.getResponse("users/delete", JSONObject().put("email", email)))

    /**
     * Asks for a nick change. Returns a string resource and, for profile_nick_time_left, the
     * milliseconds left until the nick may be changed again.
     */
    suspend fun updateNick(email: String, nick: String): Pair<Int, Long> {
        val response = WebEngine.getResponse("users/update/nick", JSONObject().put("email", email).put("nick", nick))
        val json = response.json as? JSONObject
        return when {
            response.isOK -> Pair(R.string.profile_nick_request, 0L)
            json == null -> Pair(R.string.error_null, 0L)
            json.has("time") -> Pair(R.string.profile_nick_time_left, json.optLong("time"))
            else -> Pair(getErrorMessage(App.INSTANCE, json.optString("error", "common")), 0L)
        }
    }

    /** Returns 0 when the server took the new password, otherwise the error string resource. */
    suspend fun updatePassword(email: String, oldPassword: String?, password: String): Int {
        oldPassword ?: return R.string.error_common
        val data = JSONObject().put("email", email).put("oldpwdhash", sha256(oldPassword)).put("pwdhash", sha256(password))
        val response = WebEngine.getResponse("users/update", data)
        val json = response.json as? JSONObject
        return when {
            response.isOK -> 0
            json == null -> R.string.error_null
            else -> getErrorMessage(App.INSTANCE, json.optString("error", "common"))
        }
    }

    /** Tour placements of the player. */
    suspend fun getStats(email: String): Stats? =
        WebEngine.getResponse("tours/stats", JSONObject().put("email", email)).also { WebEngine.handle(it) }
            .asObject()?.let { Stats(it) }

    /** One page of the player's online tours, from the given offset. */
    suspend fun getStats(offset: Int): List<OnlineTourStat>? {
        val email = AuthHelper.email ?: return null
        return getList("tours/stats/details", JSONObject().put("email", email).put("from", offset)) { OnlineTourStat(it) }
    }

    /** The player's own lines of a clan tour: arrays of [time in s, chance, nick, count]. */
    suspend fun getStats(tourId: Long, clanId: Int): JSONArray? =
        WebEngine.getResponse("clans/$clanId/tours/$tourId/stats", JSONObject().put("email", AuthHelper.email))
            .also { WebEngine.handle(it) }.asArray()

    suspend fun getUserProperties(context: Context, nick: String, userId: Long): UserProfile? =
        WebEngine.getResponse("users/profile", JSONObject().put("nick", nick).put("id", userId)).asObject()
            ?.let { UserProfile(it) }

    /** Downloads the player's avatar into the cache and returns its file; null when it failed. */
    suspend fun getAvatarUri(props: UserProfile): Uri? = withContext(Dispatchers.IO) {
        val file = File(App.INSTANCE.cacheDir, "avatar_${props.nick.hashCode()}.jpg")
        val request = okhttp3.Request.Builder().url(WebEngine.url("https://game.example/api/") + "users/avatar/" + Uri.encode(props.nick)).build()
        try {
            WebEngine.client.newCall(request).execute().use {
                if (!it.isSuccessful) return@withContext null
                file.outputStream().use { out -> it.body.byteStream().copyTo(out) }
            }
            Uri.fromFile(file)
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    suspend fun syncImpl(context: Context, account: Account, exit: Boolean) = Users.sync(context, account, exit)

    @JvmStatic
    fun putInfo(data: JSONObject, context: Context) {
        data.put("signature", getSignature(context, "com.lorriza.truefishing"))
        val accounts = AuthHelper.getInstance().am.getAccountsByType("com.google")
        // The "emails" field is left out entirely when there are no Google accounts.
        if (accounts.isNotEmpty()) data.put("emails", JSONArray().apply { for (account in accounts) put(account.name) })
        // key_signature and key_licensed are sent only when the key package is installed.
        val info = KeyInfo.getKeyInfo(context)
        if (info != null) {
            data.put("key_signature", getSignature(context, "com.lorriza.truefishing.full"))
            data.put("key_licensed", info.licensed)
        }
    }

    @JvmStatic
    fun getSignature(context: Context, pkg: String): String {
        val packageInfo = context.packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES)
        @Suppress("DEPRECATION")
        val signatures: Array<Signature>? = packageInfo.signatures
        // Yields "" unless exactly one signer exists; otherwise Base64 of the SHA-1 of the
        // certificate bytes.
        return if (signatures?.size != 1) "" else signatures[0].toByteArray().toByteString().sha1().base64()
    }

    /** A string resource id: error_<error>, or error_common when there is no such string. */
    @JvmStatic
    fun getErrorMessage(context: Context, error: String): Int {
        val id = context.resources.getIdentifier("error_$error", "string", "com.lorriza.truefishing")
        return if (id != 0) id else R.string.error_common
    }

    @JvmStatic
    fun sha256(text: String): String = text.encodeUtf8().sha256().hex()

    // news, records, server

    suspend fun getNews(): List<NewsEntry>? = getList("news", null) { NewsEntry(it) }

    /** The date of the newest news entry, 0 when unknown. */
    suspend fun getLastNewsDate(): Long = WebEngine.getResponse("news/last").asObject()?.optLong("date") ?: 0L

    suspend fun getRecords(place: Int) = Records.getRecords(place)

    /** Time and weather of the server; showError shows a failure's message. */
    suspend fun getServerInfo(loc: Int, curloc: Int, showError: Boolean): ServerInfo? =
        WebEngine.getResponse("utils/status", JSONObject().put("loc", loc).put("curloc", curloc))
            .also { if (showError) WebEngine.handle(it) }.asObject()?.let { ServerInfo(it) }

    // online tours

    /** The open online tours; the player's current tour id goes along. */
    suspend fun getTours(tourId: Long): ArrayList<OnlineTour>? =
        getList("tours/list", JSONObject().put("tour_id", tourId)) { OnlineTour(it) }?.let { ArrayList(it) }

    /** An online tour; a tour the server doesn't know fails with Resources.NotFoundException. */
    suspend fun getTour(id: Long): Result<BaseTour> = getTour("tours/$id") { OnlineTour(it) }

    suspend fun getPlayers(tourId: Long): List<String>? = getNicks("tours/$tourId/players")

    /** Creates an online tour and takes its start (local time); returns its id, or -1 when refused. */
    suspend fun createTour(tour: OnlineTour): Long {
        val json = WebEngine.getResponse("tours/add", tour.json.put("email", AuthHelper.email))
            .also { WebEngine.handle(it) }.asObject() ?: return -1L
        if (json.has("time")) tour.startTime = json.optLong("time") - GameEngine.time_shift
        return json.optLong("id", -1L)
    }

    suspend fun getResults(props: GameEngine, tourId: Long): OnlineTourResults? =
        WebEngine.getResponse("tours/$tourId/results", JSONObject().put("email", AuthHelper.email))
            .also { WebEngine.handle(it) }.asObject()?.let { OnlineTourResults(it) }

    /** Sends a fish caught during an online tour. */
    suspend fun sendFish(fish: TourFish): Boolean = WebEngine.isOK(WebEngine.getResponse("tours/sendfish", fish.json))

    // clan tours

    @JvmStatic
    suspend fun getTours(clanId: Int, accepted: Boolean): ArrayList<ClanTour>? =
        getList("clans/$clanId/tours", JSONObject().put("accepted", accepted)) { ClanTour(it) }?.let { ArrayList(it) }

    suspend fun getTour(id: Long, clanId: Int): Result<BaseTour> = getTour("clans/$clanId/tours/$id") { ClanTour(it) }

    suspend fun getTourPlayers(tourId: Long, clanId: Int): ClanTour.PlayersInfo? =
        WebEngine.getResponse("clans/$clanId/tours/$tourId/players").also { WebEngine.handle(it) }.asObject()
            ?.let { ClanTour.PlayersInfo(it) }

    /** Creates a clan tour; returns its id, or -1 when it was refused. */
    suspend fun createTour(tour: ClanTour): Long {
        val json = WebEngine.getResponse("clans/tours/add", tour.json.put("email", AuthHelper.email))
            .also { WebEngine.handle(it) }.asObject() ?: return -1L
        if (json.has("time")) tour.startTime = json.optLong("time")
        return json.optLong("id", -1L)
    }

    suspend fun register(tourId: Long): Boolean = regUnreg("clans/tours/$tourId/register")

    suspend fun unregister(tourId: Long): Boolean = regUnreg("clans/tours/$tourId/unregister")

    suspend fun getResults(tourId: Long, end: Boolean): ClanTourResults? =
        WebEngine.getResponse("clans/tours/$tourId/results", JSONObject().put("email", AuthHelper.email).put("end", end))
            .also { WebEngine.handle(it) }.asObject()?.let { ClanTourResults(it) }

    // clan quests

    suspend fun createQuest(quest: ClanQuest, clanId: Int): Boolean =
        WebEngine.getResponse("clans/$clanId/quests", quest.json.put("email", AuthHelper.email)).asObject()?.let {
            quest.id = it.optInt("id", -1)
            if (it.has("time")) quest.startTime = it.optLong("time") - GameEngine.time_shift
            quest.id != -1
        } ?: false

    suspend fun getPlayers(questId: Int): List<String>? = getNicks("clans/quests/$questId/players")

    /** action is "register" or "unregister". */
    suspend fun reg_unreg(questId: Int, action: String): Boolean = regUnreg("clans/quests/$questId/$action")

    suspend fun register(questId: Int): Boolean = reg_unreg(questId, "register")

    suspend fun unregister(questId: Int): Boolean = reg_unreg(questId, "unregister")

    suspend fun getResults(quest: ClanQuest, end: Boolean): ClanQuestResults? =
        WebEngine.getResponse("clans/quests/${quest.id}/results", JSONObject().put("email", AuthHelper.email).put("end", end))
            .also { WebEngine.handle(it) }.asObject()?.let { ClanQuestResults(it, quest.needed) }

    // clans

    /** A page of the clan rating, 30 clans from offset. */
    suspend fun rating(offset: Int): List<ClanItem>? = getList("clans/rating/$offset", null) { ClanItem(it) }

    /** Clans whose tag or name holds the query. */
    suspend fun search(query: String): List<ClanItem>? = getList("clans/search", JSONObject().put("query", query)) { ClanItem(it) }

    suspend fun getClan(id: Int): JSONObject? = WebEngine.getResponse("clans/$id").also { WebEngine.handle(it) }.asObject()

    /**
     * The player's clan; tour and quest ask for the clan's current tour and quest as well. The
     * error "kicked" means the player is no longer in a clan.
     */
    suspend fun getClanData(tour: Boolean, quest: Boolean): ServerResponse =
        WebEngine.getResponse("clans/my", JSONObject().put("email", AuthHelper.email).put("tour", tour).put("quest", quest))

    /**
     * Returns "joined", null when a request was sent to a closed clan, "null" when the server
     * gave no answer, otherwise the server's error code.
     */
    suspend fun joinClan(id: Int): String? {
        val response = WebEngine.getResponse("clans/$id/join", JSONObject().put("email", AuthHelper.email))
        val json = response.json as? JSONObject
        if (response.isOK) return json?.optString("status")?.ifEmpty { null }
        if (json == null) return "null"
        WebEngine.handle(response)
        return json.optString("error")
    }

    suspend fun leaveClan(): Boolean = regUnreg("clans/leave")

    suspend fun setClanClosed(closed: Boolean): Boolean = editClan("closed", closed)

    suspend fun createClan(tag: String, name: String, description: String, color: Int, closed: Boolean): Clan? {
        val data = JSONObject().put("email", AuthHelper.email).put("tag", tag).put("name", name)
            .put("description", description).put("tag_color", color).put("closed", closed)
        return WebEngine.getResponse("clans/add", data).also { WebEngine.handle(it) }.asObject()?.let { Clan(it) }
    }

    /** Asks whether a clan with this tag and name may be created, before it is paid for. */
    suspend fun createClanRequest(tag: String, name: Editable): Boolean =
        WebEngine.isOK(WebEngine.getResponse("clans/check", JSONObject().put("tag", tag).put("name", name.toString().trim())))

    /** Changes one field of the player's clan (tag, name, description, tag_color, closed). */
    suspend fun editClan(field: String, value: Any): Boolean =
        WebEngine.isOK(WebEngine.getResponse("clans/edit", JSONObject().put("email", AuthHelper.email).put("field", field).put("value", value)))

    suspend fun editTagColor(color: Int): Boolean = editClan("tag_color", color)

    /** Returns the clan's money and tokens after the building was bought or improved. */
    suspend fun improveBuilding(name: String): JSONObject? =
        WebEngine.getResponse("clans/buildings/improve", JSONObject().put("email", AuthHelper.email).put("building", name))
            .also { WebEngine.handle(it) }.asObject()

    /** Puts money into the treasury; returns the amount added, the warehouse level and the money. */
    suspend fun addMoney(money: Int, balance: Int): JSONObject? =
        WebEngine.getResponse("clans/treasury/add", JSONObject().put("email", AuthHelper.email).put("money", money).put("balance", balance))
            .also { WebEngine.handle(it) }.asObject()

    suspend fun getClanShop(): ClanShopInfo? =
        WebEngine.getResponse("clans/shop", JSONObject().put("email", AuthHelper.email)).asObject()?.let { ClanShopInfo(it) }

    suspend fun buyItem(itemId: Int): Boolean =
        WebEngine.isOK(WebEngine.getResponse("clans/shop/buy", JSONObject().put("email", AuthHelper.email).put("item_id", itemId)))

    /** An array of objects from endPoint; null when the request failed. */
    suspend fun getJSONObjectList(endPoint: String): List<JSONObject>? = getList(endPoint, null) { it }

    // helpers

    private suspend fun <T> getList(endPoint: String, msg: JSONObject?, item: (JSONObject) -> T): List<T>? {
        val response = WebEngine.getResponse(endPoint, msg)
        WebEngine.handle(response)
        val arr = response.asArray() ?: return null
        return if (arr.isEmpty()) emptyList() else List(arr.length()) { item(arr.optJSONObject(it)) }
    }

    private suspend fun getNicks(endPoint: String): List<String>? =
        WebEngine.getResponse(endPoint).also { WebEngine.handle(it) }.asArray()?.let { HTML.toStringList(it) }

    private suspend fun getTour(endPoint: String, tour: (JSONObject) -> BaseTour): Result<BaseTour> {
        val response = WebEngine.getResponse(endPoint)
        val json = response.asObject()
        return when {
            json != null -> Result.success(tour(json))
            response.code == 404 -> Result.failure(Resources.NotFoundException(endPoint))
            else -> Result.failure(IOException("code = ${response.code}"))
        }
    }

    private suspend fun regUnreg(endPoint: String): Boolean =
        WebEngine.isOK(WebEngine.getResponse(endPoint, JSONObject().put("email", AuthHelper.email)))
}

/** Registers for and leaves online tours. */
object OnlineAuth {
    suspend fun register(tourId: Long): Boolean =
        WebEngine.isOK(WebEngine.getResponse("tours/$tourId/register", JSONObject().put("email", AuthHelper.email)))

    suspend fun unregister(tourId: Long): Boolean =
        WebEngine.isOK(WebEngine.getResponse("tours/$tourId/unregister", JSONObject().put("email", AuthHelper.email)))
}

/** Sends the fishes caught during a clan tour. */
object ClanAuth {
    suspend fun sendFish(fish: TourFish): Boolean =
        WebEngine.isOK(WebEngine.getResponse("clans/tours/sendfish", fish.json))
}
