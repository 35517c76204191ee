/*
 * Stand-in for the game's server at game.example/api/ and game-api.example/api/ (not rebuilt): a plain
 * server that answers the endpoints this project's client calls (web/Auth.kt, web/Users.kt, the
 * messengers, TourFishesLoader, TourStarter, the dialogs and screens that post directly) with the
 * JSON its callers read, computed from the request and from what was posted before, kept in memory.
 * Accounts: registered users log in by email and SHA-256 password hash and get a token; a caller is
 * the user its Authorization token names, else the user its body's "email" names. Errors are
 * {"error": code, ...} with status 400 (bad request), 403 (refused; "kicked": not in a clan), 404
 * (unknown) or 409 (conflict); 401 only for a call that names no caller at all (the client's
 * authenticator then logs in and sends it again with the token); never 503 (the client reads it as
 * unreachable). Game time runs as the client's clock does: one game minute per 2.5 s.
 * Seeding for tests: user(email), setModerator(email), addNews(title, body), passTime(tourId, ms).
 */
package standin

import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import kotlin.random.Random
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class GameServer(private val world: World = World.load()) {

    class User(val id: Long, var email: String, var nick: String, var pwdhash: String) {
        var moderator = false
        val progress = JSONObject()
        var clan: Clan? = null
        var role = "user"
        var nickRequest: String? = null
        var nickChanged = 0L
        var muteBefore = 0L
        var muteReason = ""
        var lastClaim = 0L
        var tickets = 0
        val purchases = JSONArray()
        val shop = HashMap<Int, Int>()
    }

    class Clan(val id: Int, var tag: String, var name: String, var description: String, var tagColor: Int, var closed: Boolean) {
        var elo = 1000
        var money = 0
        var tokens = 0
        // a new clan has its warehouse (the treasury's room), the rest is bought
        val buildings = linkedMapOf("house" to 0, "school" to 0, "garage" to 0, "warehouse" to 1, "workshop" to 0, "cafe" to 0, "shop" to 0)
        val members = ArrayList<User>()
        val requests = ArrayList<User>()
        val history = ArrayList<JSONObject>()
        val messages = ArrayList<JSONObject>()
        var tourId = -1L
    }

    /** An online tour (clan == null) or a clan tour (clan = its creator's clan); json is the tour as posted. */
    class Tour(val id: Long, val clan: Clan?, val json: JSONObject, var start: Long) {
        val players = LinkedHashSet<User>()
        val fishes = ArrayList<JSONObject>()
        val type get() = json.optInt("type")
        val end get() = start + TOUR_MS
    }

    class Quest(val id: Int, val clan: Clan, val json: JSONObject, val start: Long) {
        val players = LinkedHashSet<User>()
        val caught = HashMap<User, IntArray>()
        var paid = false
        val conditions: JSONObject get() = json.optJSONObject("conditions") ?: JSONObject()
    }

    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val chats = HashMap<Int, ArrayList<JSONObject>>()
    private val clans = LinkedHashMap<Int, Clan>()
    private val tours = LinkedHashMap<Long, Tour>()
    private val quests = LinkedHashMap<Int, Quest>()
    private val records = ArrayList<JSONObject>()
    private val claims = ArrayList<JSONObject>()
    private val news = ArrayList<JSONObject>()
    private var ids = 0L
    /** Whether a patch waits for the player of this email (set by StandIns: on the disk or the file service). */
    internal var patchFor: (String) -> Boolean = { false }

    private fun now() = System.currentTimeMillis()

    /**
     * No caller: 401 when the request named none (no token, no email), which has the client's
     * authenticator log in and send it again with the token; 403 when the one it named is unknown.
     */
    private fun noUser(c: Call) = if (c.r.token() == null && !c.body.has("email")) fail(401, "login") else fail(403, "login")
    private fun nextId() = ++ids

    // ---- seeding and lookups (tests, the start command, GameBackend)

    @Synchronized fun user(email: String): User? = users[email.lowercase(Locale.ROOT)]
    @Synchronized fun userByToken(token: String): User? = tokens[token]
    @Synchronized fun setModerator(email: String, on: Boolean = true) { user(email)!!.moderator = on }
    /** Moves a tour's clock on by ms (its start that much earlier), so that it runs or ends without waiting. */
    @Synchronized fun passTime(tourId: Long, ms: Long) { tours[tourId]!!.start -= ms }
    @Synchronized fun addNews(title: String, body: String, type: String = "news"): Long = nextId().also {
        news.add(JSONObject().put("id", it).put("title", title).put("type", type).put("body", body).put("date", now()))
    }

    // ---- routing

    private class Call(val r: RecordedRequest, val body: JSONObject, val args: List<String>, val me: User?)
    private class Route(val method: String, val pattern: List<String>, val handle: (Call) -> MockResponse)

    private fun route(method: String, pattern: String, handle: (Call) -> MockResponse) = Route(method, pattern.split('/'), handle)

    @Synchronized
    internal fun dispatch(r: RecordedRequest): MockResponse {
        val seg = r.segments(1)
        val body = r.json()
        val me = r.token()?.let { tokens[it] } ?: body.optString("email").takeIf { it.isNotEmpty() }?.let { users[it.lowercase(Locale.ROOT)] }
        for (rt in routes) {
            if (rt.method != r.method || rt.pattern.size != seg.size) continue
            val args = ArrayList<String>()
            if (rt.pattern.indices.all { i -> (rt.pattern[i] == "*").also { w -> if (w) args.add(seg[i]) } || rt.pattern[i] == seg[i] })
                return try { rt.handle(Call(r, body, args, me)) } catch (e: NumberFormatException) { fail(400, "common") }
        }
        return fail(404, "not_found")
    }

    private val routes = listOf(
        // accounts
        route("POST", "auth", ::login),
        route("POST", "register", ::register),
        route("POST", "register/confirm", ::confirm),
        route("POST", "users/update/nick", ::updateNick),
        route("POST", "users/update", ::updatePassword),
        route("POST", "users/delete", ::deleteUser),
        route("POST", "users/profile", ::profile),
        route("POST", "sync", ::sync),
        route("POST", "users/purchases", ::purchases),
        // chats and moderation
        route("GET", "chats/*/messages/*") { c -> ok(since(chats[c.args[0].toInt()], c.args[1].toLong())) },
        route("POST", "chats/sendmsg", ::sendChat),
        route("POST", "admin/users/banchat", ::banChat),
        route("POST", "claims/sendclaim", ::claim),
        // news, records, weather
        route("GET", "news") { ok(news.sortedByDescending { it.optLong("date") }.toJSON { it }) },
        route("GET", "news/last") { ok(JSONObject().put("date", news.maxOfOrNull { it.optLong("date") } ?: 0L)) },
        route("GET", "records") { ok(firstPlaces()) },
        route("GET", "records/*") { c -> ok(recordsOf(c.args[0].toInt())) },
        route("POST", "records/add", ::addRecord),
        route("POST", "utils/status", ::status),
        route("POST", "utils/kosyak/*") { c -> ok(shoals(c.args[0].toInt())) },
        // online tours
        route("POST", "tours/list", ::tourList),
        route("POST", "tours/add") { c -> addTour(c, null) },
        route("GET", "tours/*") { c -> tour(c.args[0], false)?.let { ok(tourJson(it)) } ?: fail(404, "tour_cancelled") },
        route("GET", "tours/*/players") { c -> tour(c.args[0], false)?.let { t -> ok(t.players.toJSON { it.nick }) } ?: fail(404, "tour_cancelled") },
        route("POST", "tours/*/register") { c -> regTour(c, null, true) },
        route("POST", "tours/*/unregister") { c -> regTour(c, null, false) },
        route("POST", "tours/sendfish") { c -> sendFish(c, false) },
        route("GET", "tours/*/fishes/*") { c -> tourFishes(c, false) },
        route("GET", "tours/*/check") { c -> check(c, false) },
        route("POST", "tours/*/check") { c -> check(c, false) },
        route("POST", "tours/*/results") { c -> tour(c.args[0], false)?.let { ok(results(it)) } ?: fail(404, "tour_cancelled") },
        route("POST", "tours/stats", ::tourStats),
        route("POST", "tours/stats/details", ::tourStatDetails),
        // clan tours
        route("POST", "clans/*/tours") { c -> clanTours(c) },
        route("POST", "clans/tours/add") { c -> addTour(c, (c.me ?: return@route noUser(c)).clan ?: return@route fail(403, "kicked")) },
        route("GET", "clans/*/tours/*") { c -> tour(c.args[1], true)?.let { ok(tourJson(it)) } ?: fail(404, "tour_cancelled") },
        route("GET", "clans/*/tours/*/players") { c -> tour(c.args[1], true)?.let { ok(clanPlayers(it, c.args[0].toInt())) } ?: fail(404, "tour_cancelled") },
        route("POST", "clans/tours/*/register") { c -> regTour(c, c.me?.clan, true) },
        route("POST", "clans/tours/*/unregister") { c -> regTour(c, c.me?.clan, false) },
        route("POST", "clans/tours/sendfish") { c -> sendFish(c, true) },
        route("GET", "clans/tours/*/fishes/*") { c -> tourFishes(c, true) },
        route("GET", "clans/tours/*/check") { c -> check(c, true) },
        route("POST", "clans/tours/*/results") { c -> tour(c.args[0], true)?.let { ok(clanResults(it)) } ?: fail(404, "tour_cancelled") },
        route("POST", "clans/*/tours/*/stats") { c -> tour(c.args[1], true)?.let { clanTourStats(it, c.me) } ?: fail(404, "tour_cancelled") },
        // clan quests
        route("POST", "clans/*/quests", ::addQuest),
        route("GET", "clans/quests/*/players") { c -> quests[c.args[0].toInt()]?.let { q -> ok(q.players.toJSON { it.nick }) } ?: fail(404, "quest_ended") },
        route("POST", "clans/quests/*/register") { c -> regQuest(c, true) },
        route("POST", "clans/quests/*/unregister") { c -> regQuest(c, false) },
        route("POST", "clans/quests/sendfish", ::questFish),
        route("POST", "clans/quests/*/results") { c -> quests[c.args[0].toInt()]?.let { ok(questResults(it, c.body.optBoolean("end"))) } ?: fail(404, "quest_ended") },
        // clans
        route("GET", "clans/rating/*") { c -> ok(clans.values.sortedByDescending { it.elo }.drop(c.args[0].toInt()).take(30).toJSON(::clanItem)) },
        route("POST", "clans/search") { c -> search(c.body.optString("query")) },
        route("POST", "clans/check") { c -> checkTag(c.body.optString("tag")) ?: checkName(c.body.optString("name")) ?: ok() },
        route("POST", "clans/add", ::addClan),
        route("POST", "clans/my", ::myClan),
        route("GET", "clans/*") { c -> clans[c.args[0].toInt()]?.let { ok(viewClan(it)) } ?: fail(404, "no_clan") },
        route("POST", "clans/*/join", ::join),
        route("POST", "clans/leave") { c -> leave(c.me ?: return@route noUser(c)) },
        route("POST", "clans/edit", ::edit),
        route("POST", "clans/buildings/improve", ::improve),
        route("POST", "clans/treasury/add", ::addMoney),
        route("POST", "clans/shop", ::shop),
        route("POST", "clans/shop/buy", ::buy),
        route("GET", "clans/*/history/*") { c -> clans[c.args[0].toInt()]?.let { cl -> ok(cl.history.asReversed().drop(c.args[1].toInt()).take(30).toJSON { it }) } ?: fail(404, "no_clan") },
        route("GET", "clans/*/players/*") { c -> clans[c.args[0].toInt()]?.let { cl -> ok(cl.members.drop(c.args[1].toInt()).take(30).toJSON(::playerJson)) } ?: fail(404, "no_clan") },
        route("GET", "clans/*/requests/*") { c -> clans[c.args[0].toInt()]?.let { cl -> ok(cl.requests.drop(c.args[1].toInt()).take(30).toJSON(::playerJson)) } ?: fail(404, "no_clan") },
        route("POST", "clans/players/role", ::setRole),
        route("GET", "clans/*/messages/*") { c -> clans[c.args[0].toInt()]?.let { ok(since(it.messages, c.args[1].toLong())) } ?: fail(404, "no_clan") },
        route("POST", "clans/sendmsg", ::sendClanMessage),
    )

    // ---- accounts

    private fun login(c: Call): MockResponse {
        val u = users[c.body.optString("email").lowercase(Locale.ROOT)] ?: return fail(403, "login")
        if (!u.pwdhash.equals(c.body.optString("pwdhash"), true)) return fail(403, "login")
        val token = UUID.randomUUID().toString()
        tokens[token] = u
        return ok(JSONObject().put("nick", u.nick).put("moderator", u.moderator).put("token", token).put("user_id", u.id))
    }

    private fun register(c: Call): MockResponse {
        val email = c.body.optString("email").trim().lowercase(Locale.ROOT)
        val nick = c.body.optString("nick").trim()
        val hash = c.body.optString("pwdhash")
        if (!email.contains('@') || nick.length < 3 || hash.length != 64) return fail(400, "not_filled")
        if (users.containsKey(email)) return fail(409, "email_exists")
        if (byNick(nick) != null) return fail(409, "nick_exists")
        users[email] = User(nextId(), email, nick, hash.lowercase(Locale.ROOT))
        // no mail goes out from here, so the address counts as confirmed at once
        return ok(JSONObject().put("nick", nick))
    }

    private fun confirm(c: Call): MockResponse {
        val u = users[c.body.optString("email").lowercase(Locale.ROOT)] ?: return fail(404, "login")
        if (!u.pwdhash.equals(c.body.optString("pwdhash"), true)) return fail(403, "login")
        val new = c.body.optString("new_email").trim().lowercase(Locale.ROOT)
        if (new.isNotEmpty()) {
            if (new == u.email) return fail(409, "email_match")
            if (users.containsKey(new)) return fail(409, "email_exists")
            users.remove(u.email)
            u.email = new
            users[new] = u
        }
        return ok()
    }

    private fun updateNick(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val nick = c.body.optString("nick").trim()
        if (nick.length < 3) return fail(400, "short_nick")
        // one change a month
        val left = u.nickChanged + NICK_MS - now()
        if (u.nickChanged > 0 && left > 0) return fail(409, "nick_time", "time" to left)
        if (byNick(nick) != null) return fail(409, "nick_exists")
        u.nickRequest = nick
        return ok()
    }

    /** The answer to a pending nick request: given once the client asks (nick_request_time), then the request is gone. */
    private fun answerNick(u: User, body: JSONObject, res: JSONObject) {
        val nick = u.nickRequest ?: return
        if (!body.has("nick_request_time")) return
        u.nickRequest = null
        if (byNick(nick) != null) { res.put("nick_rejected", true); return }
        u.nick = nick
        u.nickChanged = now()
        res.put("nick_changed", nick)
    }

    private fun updatePassword(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        if (!u.pwdhash.equals(c.body.optString("oldpwdhash"), true)) return fail(403, "password")
        val hash = c.body.optString("pwdhash")
        if (hash.length != 64) return fail(400, "password")
        u.pwdhash = hash.lowercase(Locale.ROOT)
        return ok()
    }

    private fun deleteUser(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        u.clan?.let { leave(u) }
        users.remove(u.email)
        tokens.values.removeAll { it === u }
        return ok()
    }

    private fun profile(c: Call): MockResponse {
        val nick = c.body.optString("nick")
        val u = byNick(nick) ?: users.values.firstOrNull { it.id == c.body.optLong("id", -1) } ?: return fail(404, "no_user")
        val res = JSONObject().put("nick", u.nick).put("user_id", u.id).put("has_avatar", 0).put("moderator", u.moderator)
        for (k in listOf("level", "exp", "countfish")) res.put(k, u.progress.optInt(k))
        stats(u).let { for (k in it.keys()) res.put(k, it.get(k)) }
        u.clan?.let { res.put("clan_tag", it.tag).put("tag_color", it.tagColor) }
        return ok(res)
    }

    private fun sync(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        for (k in listOf("level", "exp", "countfish", "money", "premium")) if (c.body.has(k)) u.progress.put(k, c.body.get(k))
        val res = JSONObject().put("time", now())
        answerNick(u, c.body, res)
        u.clan?.let { res.put("clan", clanJson(it, u)) }
        if (patchFor(u.email)) res.put("patch", true)
        return ok(res)
    }

    private fun purchases(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        c.body.optJSONArray("purchases")?.let { for (p in it.objects()) u.purchases.put(p) }
        return ok(JSONObject().put("count", u.purchases.length()))
    }

    // ---- chats, moderation

    /** Messages newer than from (server time, ms), the newest 50, oldest first. */
    private fun since(list: List<JSONObject>?, from: Long): JSONArray = (list ?: emptyList()).filter { it.optLong("time") > from }.takeLast(50).toJSON { it }

    /** A message time after every other in the list: the client orders and tells messages apart by time. */
    private fun stamp(list: List<JSONObject>) = maxOf(now(), (list.lastOrNull()?.optLong("time") ?: 0L) + 1)

    private fun sendChat(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        if (u.muteBefore > now()) return fail(403, "chat_banned", "mute_before" to u.muteBefore, "ban_reason" to u.muteReason)
        val text = c.body.optString("msg").trim()
        if (text.isEmpty()) return fail(400, "not_filled")
        val loc = c.body.optInt("loc")
        val list = chats.getOrPut(loc) { ArrayList() }
        val msg = JSONObject().put("id", nextId()).put("nick", u.nick).put("time", stamp(list)).put("msg", text).put("loc", loc)
        if (u.moderator) msg.put("moderator", true)
        u.clan?.let { msg.put("clan_tag", it.tag).put("tag_color", it.tagColor) }
        list.add(msg)
        val res = JSONObject().put("time", msg.getLong("time")).put("messages", since(list, c.body.optLong("from")))
        answerNick(u, c.body, res)
        return ok(res)
    }

    private fun banChat(c: Call): MockResponse {
        val mod = c.me ?: byNick(c.body.optString("moderator_nick")) ?: return fail(403, "login")
        if (!mod.moderator || (c.body.has("moderator_nick") && c.body.optString("moderator_nick") != mod.nick)) return fail(403, "rights")
        val u = byNick(c.body.optString("nick")) ?: return fail(404, "no_user")
        if (u.muteBefore > now()) return fail(409, "already_banned", "time" to ((u.muteBefore - now()) / 60000).toInt())
        val reason = if (c.body.has("msg_id")) chats.values.flatten().firstOrNull { it.optLong("id") == c.body.optLong("msg_id") }?.optString("msg")
            ?: return fail(404, "no_message") else c.body.optString("reason")
        u.muteBefore = now() + c.body.optLong("hours", 1) * 3_600_000L
        u.muteReason = reason
        return ok(JSONObject().put("mute_before", u.muteBefore))
    }

    private fun claim(c: Call): MockResponse {
        val u = c.me ?: users[c.body.optString("sender").lowercase(Locale.ROOT)] ?: return fail(403, "login")
        // one claim every five minutes
        val left = u.lastClaim + CLAIM_MS - now()
        if (left > 0) return fail(403, "claim_banned", "time" to ((left + 59_999) / 60000).toInt())
        if (byNick(c.body.optString("nick")) == null) return fail(404, "no_user")
        u.lastClaim = now()
        claims.add(JSONObject(c.body.toString()).put("sender", u.email).put("date", now()))
        return ok(JSONObject().put("id", claims.size))
    }

    // ---- records

    private fun recordJson(r: JSONObject) = JSONObject(r.toString()).put("fish", world.fishNames[r.optInt("fish_id")] ?: "")

    /** For each fish of the world (or each fish with a record) its heaviest record; a fish with none is empty. */
    private fun firstPlaces(): JSONArray {
        val ids = (world.fishNames.keys + records.map { it.optInt("fish_id") }).toSortedSet()
        return ids.toJSON { id ->
            records.filter { it.optInt("fish_id") == id }.maxByOrNull { it.optInt("weight") }?.let(::recordJson)
                ?: JSONObject().put("fish_id", id).put("fish", world.fishNames[id] ?: "").put("empty", true)
        }
    }

    private fun recordsOf(fishId: Int): JSONArray =
        records.filter { it.optInt("fish_id") == fishId }.sortedByDescending { it.optInt("weight") }.take(100).toJSON(::recordJson)

    private fun addRecord(c: Call): MockResponse {
        val u = c.me ?: byNick(c.body.optString("nick")) ?: return fail(403, "login")
        val weight = c.body.optInt("weight")
        if (weight <= 0 || c.body.optInt("fish_id") <= 0) return fail(400, "zero")
        val rec = JSONObject()
        for (k in listOf("fish_id", "weight", "depth", "bait", "loc", "time")) rec.put(k, c.body.opt(k))
        rec.put("nick", u.nick).put("date", now())
        records.add(rec)
        val place = 1 + records.count { it.optInt("fish_id") == rec.optInt("fish_id") && it.optInt("weight") > weight }
        // 0: not among the hundred the records list shows
        return ok(JSONObject().put("place", if (place <= 100) place else 0))
    }

    // ---- weather and shoals

    /** Game minutes since the epoch: the client's clock adds one minute every 2.5 s. */
    private fun gameMinutes() = now() / 2500

    private fun status(c: Call): MockResponse {
        val loc = c.body.optInt("loc")
        val minutes = gameMinutes()
        val period = minutes / WEATHER_MIN
        val rnd = Random(loc * 7919L + period)
        val hourOfDay = (minutes % 1440) / 60
        val temp = 8 + rnd.nextInt(16) + if (hourOfDay in 6..17) 4 else -2
        val types = if (temp < 0) listOf("sunny", "cloudy", "snow") else listOf("sunny", "cloudy", "rain", "thunder")
        val next = (period + 1) * WEATHER_MIN % 1440
        return ok(JSONObject().put("hour", hourOfDay).put("minute", minutes % 60).put("weather", types[rnd.nextInt(types.size)])
            .put("temp", temp.toDouble()).put("pressure", (745 + rnd.nextInt(26)).toDouble())
            .put("next_hour", next / 60).put("next_minute", next % 60).put("kosyak", shoals(loc)))
    }

    /** One shoal per fish of the location, placed on water of its map for the current game hour. */
    private fun shoals(loc: Int): JSONArray {
        val fishes = world.locFishes[loc] ?: return JSONArray()
        val map = world.map(loc)
        val water = map?.flatMapIndexed { y, row -> row.indices.filter { row[it] > 0.0 }.map { x -> x to y } }?.takeIf { it.isNotEmpty() }
        val rnd = Random(loc * 104729L + gameMinutes() / 60)
        return fishes.toJSON { id ->
            val (x, y) = water?.get(rnd.nextInt(water.size)) ?: (rnd.nextInt(33) to rnd.nextInt(15))
            JSONObject().put("x", x).put("y", y).put("dir", rnd.nextInt(4)).put("speed", rnd.nextInt(1, 8)).put("id", id)
        }
    }

    // ---- tours

    /** The tour under id, when it is of the kind asked: a clan tour or an online one. */
    private fun tour(id: String, clan: Boolean): Tour? = tours[id.toLong()]?.takeIf { (it.clan != null) == clan }

    private fun tourJson(t: Tour): JSONObject {
        val res = JSONObject(t.json.toString()).put("id", t.id).put("time", t.start).put("players", t.players.size)
        res.remove("email")
        if (t.clan != null) res.put("clan_id", t.clan.id)
        return res
    }

    private fun tourList(c: Call): MockResponse =
        ok(tours.values.filter { it.clan == null && it.end > now() }.sortedBy { it.start }.toJSON { tourJson(it) })

    private fun clanTours(c: Call): MockResponse {
        val clanId = c.args[0].toInt()
        val accepted = c.body.optBoolean("accepted")
        val list = tours.values.filter { it.clan != null && it.end > now() && (!accepted || it.players.any { p -> p.clan?.id == clanId }) }
        return ok(list.sortedBy { it.start }.toJSON { t -> tourJson(t).also { it.put("other_players", t.players.count { p -> p.clan?.id != clanId }).put("my_players", t.players.filter { p -> p.clan?.id == clanId }.toJSON { p -> p.nick }) } })
    }

    private fun clanPlayers(t: Tour, clanId: Int) = JSONObject()
        .put("other_players", t.players.count { it.clan?.id != clanId })
        .put("my_players", t.players.filter { it.clan?.id == clanId }.toJSON { it.nick })

    private fun addTour(c: Call, clan: Clan?): MockResponse {
        val u = c.me ?: return noUser(c)
        if (clan != null && u.role == "user") return fail(403, "rights")
        val type = c.body.optInt("type")
        if (type !in 1..9) return fail(400, "not_filled")
        // online tours start start_after minutes from now; clan tours at the (server) time they name
        val start = if (clan == null) now() + c.body.optLong("start_after", 10) * 60_000L
            else c.body.optLong("start").takeIf { it > now() } ?: return fail(400, "clan_tour_start_time")
        val json = JSONObject(c.body.toString())
        json.remove("email")
        val t = Tour(nextId(), clan, json, start)
        tours[t.id] = t
        t.players.add(u)
        if (clan != null) { clan.tourId = t.id; history(clan, u, "tour ${t.id}") }
        return ok(JSONObject().put("id", t.id).put("time", t.start))
    }

    private fun regTour(c: Call, clan: Clan?, on: Boolean): MockResponse {
        val u = c.me ?: return noUser(c)
        val t = tour(c.args[0], c.r.url.pathSegments.contains("clans")) ?: return fail(404, "tour_cancelled")
        if (t.clan != null && clan == null) return fail(403, "kicked")
        if (t.start <= now()) return fail(409, "tour_started")
        if (on) {
            // usercount: the players a tour takes; for a clan tour, the players of each clan
            val taken = if (t.clan == null) t.players.size else t.players.count { it.clan === u.clan }
            if (taken >= t.json.optInt("usercount", Int.MAX_VALUE)) return fail(409, "tour_full")
            t.players.add(u)
        } else if (!t.players.remove(u)) return fail(409, "not_registered")
        return ok(JSONObject().put("players", t.players.size))
    }

    private fun sendFish(c: Call, clanTour: Boolean): MockResponse {
        val u = c.me ?: return noUser(c)
        val t = tour(c.body.optString("tour", "0"), clanTour) ?: return fail(404, "tour_cancelled")
        if (u !in t.players) return fail(403, "not_registered")
        if (now() < t.start || now() > t.end) return fail(409, "tour_ended")
        val f = JSONObject()
        for (k in listOf("fish_id", "weight", "gametime", "udtype", "udprop", "loc")) if (c.body.has(k)) f.put(k, c.body.get(k))
        f.put("nick", u.nick).put("time", stamp(t.fishes)).put("name", c.body.optString("name").ifEmpty { world.fishNames[f.optInt("fish_id")] ?: "" })
        u.clan?.let { f.put("clan_tag", it.tag).put("tag_color", it.tagColor) }
        // a fish caught with other tackle than the tour allows counts for nothing
        val ud = t.json.optString("udtype")
        if (ud.isNotEmpty() && ud != "all" && ud != f.optString("udtype")) f.put("banned", true)
        t.fishes.add(f)
        return ok(JSONObject().put("time", f.getLong("time")))
    }

    private fun tourFishes(c: Call, clan: Boolean): MockResponse {
        val t = tour(c.args[0], clan) ?: return fail(404, "tour_cancelled")
        return ok(t.fishes.filter { it.optLong("time") > c.args[1].toLong() }.toJSON { it })
    }

    /** 200 while the tour stands and the caller is in it; a tour no one is in is gone. */
    private fun check(c: Call, clan: Boolean): MockResponse {
        val t = tour(c.args[0], clan) ?: return fail(404, "tour_cancelled")
        if (t.players.isEmpty()) return fail(404, "tour_cancelled")
        if (c.me != null && c.me !in t.players) return fail(403, "not_registered")
        return ok(JSONObject().put("time", t.start).put("players", t.players.size))
    }

    /** A player's score in a tour by its type (see ranked), from the fish sent; null with no fish that counts. */
    private fun score(t: Tour, fishes: List<JSONObject>): Double? {
        val fish = t.json.optInt("fish")
        val tw = t.json.optInt("tweight")
        val good = fishes.filter { !it.has("banned") }
        val mine = good.filter { fish == 0 || it.optInt("fish_id") == fish }
        val w = mine.map { it.optInt("weight") }
        return when (t.type) {
            1, 9 -> w.size.toDouble()
            2 -> w.sum().toDouble()
            3 -> w.minOrNull()?.toDouble()
            4 -> w.maxOrNull()?.toDouble()
            5 -> w.minOfOrNull { abs(it - tw) }?.toDouble()
            6 -> good.count { f -> f.optInt("weight").toString().sumOf { it.digitToInt() } == tw }.toDouble()
            7 -> good.map { it.optInt("fish_id") }.distinct().size.toDouble()
            8 -> mine.count { it.optInt("weight") >= (world.trophies[it.optInt("fish_id")] ?: 0) }.toDouble()
            else -> w.size.toDouble()
        }?.takeIf { it > 0 || t.type == 5 }
    }

    /** Lower wins for the lightest fish (3) and the exact weight (5); higher for the rest. */
    private fun lowerWins(t: Tour) = t.type == 3 || t.type == 5

    /** (player, score, place) of everyone in the tour; those with no score get place 0. */
    private fun ranked(t: Tour): List<Triple<User, Double?, Int>> {
        val scored = t.players.map { it to score(t, t.fishes.filter { f -> f.optString("nick") == it.nick }) }
        val order = scored.filter { it.second != null }.sortedBy { if (lowerWins(t)) it.second!! else -it.second!! }
        return order.mapIndexed { i, p -> Triple(p.first, p.second, i + 1) } + scored.filter { it.second == null }.map { Triple(it.first, null, 0) }
    }

    private fun resultsHead(t: Tour) = JSONObject().put("type", t.type).put("udtype", t.json.optString("udtype"))
        .put("fish_id", t.json.optInt("fish")).put("tweight", t.json.optInt("tweight")).put("usercount", t.players.size)

    private fun results(t: Tour): JSONObject = resultsHead(t).put("ended", now() > t.end).put("results", ranked(t).toJSON { (u, s, place) ->
        JSONObject().put("nick", u.nick).put("place", place).put("result", s ?: 0.0).apply {
            listOf("first", "second", "third").getOrNull(place - 1)?.let { t.json.optJSONObject(it) }?.let { put("prize", it) }
        }
    })

    /** Clans ranked by their best player's score. */
    private fun clanRanked(t: Tour): List<Triple<Clan, Double, Int>> {
        val best = ranked(t).filter { it.third > 0 && it.first.clan != null }.groupBy { it.first.clan!! }
            .map { (cl, rs) -> rs.minBy { it.third }.let { Triple(cl, it.second!!, it.third) } }
        return best.sortedBy { it.third }.mapIndexed { i, b -> Triple(b.first, b.second, i + 1) }
    }

    private fun clanResults(t: Tour): JSONObject {
        val ranked = clanRanked(t)
        // a finished clan tour pays once: elo and tokens by place
        if (now() > t.end && t.clan?.tourId == t.id) {
            for ((cl, _, place) in ranked) { cl.elo += (ranked.size + 1 - 2 * place) * 10; cl.tokens += maxOf(0, 4 - place) * 10 }
            for (cl in clans.values) if (cl.tourId == t.id) cl.tourId = -1
        }
        return resultsHead(t).put("ended", now() > t.end).put("usercount", ranked.size)
            .put("results", ranked.toJSON { (cl, s, place) -> JSONObject().put("clan_id", cl.id).put("clan", cl.name).put("place", place).put("result", s.toInt()) })
    }

    /** The caller's clan's lines: [time of the last fish (s, fractional), share of the clan's fish in %, nick, score]. */
    private fun clanTourStats(t: Tour, me: User?): MockResponse {
        val clan = me?.clan ?: return fail(403, "kicked")
        val rows = ranked(t).filter { it.first.clan === clan }
        val all = t.fishes.count { f -> rows.any { it.first.nick == f.optString("nick") } }.coerceAtLeast(1)
        // written by hand: org.json would print a whole double without its fraction, and the client casts to Double
        return reply(200, rows.joinToString(",", "[", "]") { (u, s, _) ->
            val mine = t.fishes.filter { it.optString("nick") == u.nick }
            val last = (mine.lastOrNull()?.optLong("time") ?: t.start) / 1000.0
            String.format(Locale.ROOT, "[%.3f,%.2f,%s,%d]", last, mine.size * 100.0 / all, JSONObject.quote(u.nick), (s ?: 0.0).toLong())
        })
    }

    private fun stats(u: User): JSONObject {
        val places = finishedTours().mapNotNull { t -> ranked(t).firstOrNull { it.first === u }?.third }
        return JSONObject().put("firsts", places.count { it == 1 }).put("seconds", places.count { it == 2 })
            .put("thirds", places.count { it == 3 }).put("loses", places.count { it == 0 || it > 3 })
    }

    private fun finishedTours() = tours.values.filter { it.clan == null && it.end < now() }

    private fun tourStats(c: Call): MockResponse = c.me?.let { ok(stats(it)) } ?: noUser(c)

    private fun tourStatDetails(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val mine = finishedTours().filter { u in it.players }.sortedByDescending { it.start }.drop(c.body.optInt("from")).take(30)
        return ok(mine.toJSON { t -> tourJson(t).put("start_time", t.start).put("place", ranked(t).first { it.first === u }.third.takeIf { it > 0 } ?: -1) })
    }

    // ---- clan quests

    private fun addQuest(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = clans[c.args[0].toInt()]?.takeIf { it === u.clan } ?: return fail(403, "kicked")
        if (u.role == "user") return fail(403, "rights")
        if (quests.values.any { it.clan === clan && now() < it.start + QUEST_MS }) return fail(409, "quest_exists")
        // paid from the clan's tokens, as the client's ActClanQuestCreate.CREATE_PRICES by type
        val price = mapOf(1 to 10, 2 to 25, 8 to 50, 10 to 75)[c.body.optInt("type")] ?: 0
        if (clan.tokens < price) return fail(409, "no_money")
        clan.tokens -= price
        val json = JSONObject(c.body.toString())
        json.remove("email")
        // a clan quest starts ten minutes after it is made and lasts three hours
        val q = Quest(nextId().toInt(), clan, json, now() + 600_000L)
        quests[q.id] = q
        q.players.add(u)
        history(clan, u, "quest ${q.id}")
        return ok(JSONObject().put("id", q.id).put("time", q.start))
    }

    private fun regQuest(c: Call, on: Boolean): MockResponse {
        val u = c.me ?: return noUser(c)
        val q = quests[c.args[0].toInt()] ?: return fail(404, "quest_ended")
        if (u.clan !== q.clan) return fail(403, "kicked")
        if (on) { if (now() > q.start + QUEST_MS) return fail(409, "quest_ended"); q.players.add(u) }
        else { if (now() >= q.start) return fail(409, "quest_started"); q.players.remove(u) }
        return ok(JSONObject().put("players", q.players.size))
    }

    /** A fish for a running clan quest (gameplay/Pulling.kt sendClanQuestFish): {id, fish_id, weight}; it counts for the condition with that fish. */
    private fun questFish(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val q = quests[c.body.optInt("quest", c.body.optInt("id"))] ?: return fail(404, "quest_ended")
        if (u !in q.players) return fail(403, "not_registered")
        if (now() < q.start || now() > q.start + QUEST_MS) return fail(409, "quest_ended")
        val ids = q.conditions.optJSONArray("fish_ids") ?: JSONArray()
        val i = (0 until ids.length()).firstOrNull { ids.optInt(it) == c.body.optInt("fish_id") } ?: return fail(400, "not_filled")
        val counts = q.caught.getOrPut(u) { IntArray(ids.length()) }
        // types 2 (heaviest catch) count weight, the others pieces
        counts[i] += if (q.json.optInt("type") == 2) c.body.optInt("weight") else 1
        return ok(JSONObject().put("fishes", counts.toList().toJSON { it }))
    }

    private fun questResults(q: Quest, end: Boolean): JSONObject {
        val n = q.conditions.optJSONArray("fish_ids")?.length() ?: 0
        val total = IntArray(n)
        for (counts in q.caught.values) for (i in 0 until n) total[i] += counts.getOrElse(i) { 0 }
        val needed = q.conditions.optJSONArray("needed")
        // a finished quest that the clan fished pays each player with a share of 3% or more, once
        if (end && now() > q.start + QUEST_MS && !q.paid && (0 until n).all { total[it] >= (needed?.optInt(it) ?: 0) }) {
            q.paid = true
            for ((u, counts) in q.caught) {
                val share = (0 until n).sumOf { counts[it].toDouble() / maxOf(1, needed?.optInt(it) ?: 1) } * 100 / 3
                if (share >= 3) u.tickets += tickets(q.clan, q.json.optInt("type"))
            }
        }
        return JSONObject().put("fishes", total.toList().toJSON { it })
            .put("results", q.players.toJSON { u -> JSONObject().put("nick", u.nick).put("fishes", (q.caught[u] ?: IntArray(n)).toList().toJSON { it }) })
    }

    /** As the client's Clan.getTickets: the cafe's value times the quest type's factor. */
    private fun tickets(clan: Clan, type: Int): Int {
        val cafe = 1.0 + 0.05 * (clan.buildings["cafe"] ?: 0)
        return (cafe * when (type) { 2 -> 60.0; 8 -> 120.0; 10 -> 180.0; else -> 20.0 }).toInt()
    }

    // ---- clans

    private fun byNick(nick: String) = users.values.firstOrNull { it.nick.equals(nick.trim(), true) }

    private fun maxPlayers(c: Clan) = 30 + (c.buildings["house"] ?: 0)

    private fun clanItem(c: Clan) = JSONObject().put("id", c.id).put("tag", c.tag).put("name", c.name).put("players", c.members.size)
        .put("max_players", maxPlayers(c)).put("elo", c.elo).put("closed", c.closed)

    private fun clanJson(c: Clan, u: User?) = clanItem(c).put("tag_color", c.tagColor).put("description", c.description)
        .put("money", c.money).put("tokens", c.tokens).put("tour_id", c.tourId).put("join_requests", c.requests.size)
        .put("buildings", JSONObject(c.buildings as Map<*, *>)).apply { if (u != null) put("role", u.role) }

    /** The clan's page (ClanViewBinding): its description, creator and the players' nicks. */
    private fun viewClan(c: Clan) = clanItem(c).put("tag_color", c.tagColor).put("description", c.description)
        .put("creator", c.members.firstOrNull { it.role == "creator" }?.nick ?: "").put("players", c.members.toJSON { it.nick })

    private fun playerJson(u: User) = JSONObject().put("nick", u.nick).put("user_id", u.id).put("role", u.role).put("level", u.progress.optInt("level"))

    private fun history(c: Clan, u: User, note: String) {
        c.history.add(JSONObject().put("date", now()).put("nick", u.nick).put("user_id", u.id).put("note", note))
    }

    private fun search(query: String): MockResponse {
        if (query.trim().length < 3) return fail(400, "short_query")
        return ok(clans.values.filter { it.tag.contains(query.trim(), true) || it.name.contains(query.trim(), true) }.take(30).toJSON(::clanItem))
    }

    private fun checkTag(tag: String, except: Clan? = null): MockResponse? = when {
        tag.trim().length !in 2..5 -> fail(400, "clan_tag")
        clans.values.any { it !== except && it.tag.equals(tag.trim(), true) } -> fail(409, "clan_tag_exists")
        else -> null
    }

    private fun checkName(name: String, except: Clan? = null): MockResponse? = when {
        name.trim().length < 3 -> fail(400, "not_filled")
        clans.values.any { it !== except && it.name.equals(name.trim(), true) } -> fail(409, "clan_name_exists")
        else -> null
    }

    private fun addClan(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        if (u.clan != null) return fail(409, "in_clan")
        (checkTag(c.body.optString("tag")) ?: checkName(c.body.optString("name")))?.let { return it }
        val clan = Clan((clans.keys.maxOrNull() ?: 0) + 1, c.body.optString("tag").trim(), c.body.optString("name").trim(),
            c.body.optString("description"), c.body.optInt("tag_color", -1), c.body.optBoolean("closed"))
        clans[clan.id] = clan
        enter(clan, u, "creator")
        return ok(clanJson(clan, u))
    }

    private fun enter(clan: Clan, u: User, role: String) {
        clans.values.forEach { it.requests.remove(u) }
        clan.members.add(u)
        u.clan = clan
        u.role = role
        history(clan, u, "joined")
    }

    private fun myClan(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan
        if (clan == null) return fail(403, "kicked")
        val res = clanJson(clan, u)
        if (c.body.optBoolean("tour")) tours[clan.tourId]?.takeIf { it.end > now() }?.let { res.put("tour", tourJson(it)) }
        if (c.body.optBoolean("quest")) quests.values.lastOrNull { it.clan === clan && now() < it.start + QUEST_MS }?.let { q ->
            res.put("quest", JSONObject(q.json.toString()).put("id", q.id).put("time", q.start).put("accepted", u in q.players))
        }
        return ok(res)
    }

    private fun join(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = clans[c.args[0].toInt()] ?: return fail(404, "no_clan")
        if (u.clan != null) return fail(409, "in_clan")
        if (clan.members.size >= maxPlayers(clan)) return fail(409, "clan_full")
        if (clan.closed) {
            if (u in clan.requests) return fail(409, "sent")
            clan.requests.add(u)
            return ok()
        }
        enter(clan, u, "user")
        return ok(JSONObject().put("status", "joined"))
    }

    private fun leave(u: User): MockResponse {
        val clan = u.clan ?: return fail(404, "no_clan")
        clan.members.remove(u)
        u.clan = null
        history(clan, u, "left")
        // the creator's place goes to a deputy, else to the oldest member; an empty clan is gone
        if (u.role == "creator") (clan.members.firstOrNull { it.role == "deputy" } ?: clan.members.firstOrNull())?.role = "creator"
        if (clan.members.isEmpty()) clans.remove(clan.id)
        u.role = "user"
        return ok()
    }

    /** Runs f with the caller's clan and the player the body's "nick" names, when the caller is its creator or a deputy. */
    private fun manage(c: Call, f: (Clan, User) -> MockResponse): MockResponse {
        val me = c.me ?: return noUser(c)
        val clan = me.clan ?: return fail(403, "kicked")
        if (me.role == "user") return fail(403, "rights")
        return f(clan, byNick(c.body.optString("nick")) ?: return fail(404, "no_user"))
    }

    private fun setRole(c: Call) = manage(c) { clan, u ->
        val role = c.body.optString("role")
        if (c.me!!.role != "creator" || u.clan !== clan || u === c.me || role !in listOf("deputy", "user")) fail(403, "rights")
        else { u.role = role; history(clan, u, role); ok() }
    }

    private fun edit(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan ?: return fail(403, "kicked")
        if (u.role != "creator") return fail(403, "rights")
        val v = c.body.opt("value")
        when (c.body.optString("field")) {
            "tag" -> { checkTag(v.toString(), clan)?.let { return it }; clan.tag = v.toString().trim() }
            "name" -> { checkName(v.toString(), clan)?.let { return it }; clan.name = v.toString().trim() }
            "description" -> clan.description = v.toString()
            "tag_color" -> clan.tagColor = c.body.optInt("value", -1)
            "closed" -> clan.closed = c.body.optBoolean("value")
            else -> return fail(400, "not_filled")
        }
        history(clan, u, c.body.optString("field"))
        return ok(clanJson(clan, u))
    }

    private fun improve(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan ?: return fail(403, "kicked")
        if (u.role == "user") return fail(403, "rights")
        val b = c.body.optString("building")
        val level = clan.buildings[b] ?: return fail(400, "not_filled")
        if (level >= 10) return fail(409, "big_value")
        // the client's price tables (Clan.PRICES_MONEY, PRICES_TOKENS) for the next level
        val money = PRICES_MONEY[level]
        val tokens = PRICES_TOKENS[level]
        if (clan.money < money || clan.tokens < tokens) return fail(409, "no_money")
        clan.money -= money
        clan.tokens -= tokens
        clan.buildings[b] = level + 1
        history(clan, u, "$b ${level + 1}")
        return ok(JSONObject().put("money", clan.money).put("tokens", clan.tokens).put("level", level + 1))
    }

    private fun addMoney(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan ?: return fail(403, "kicked")
        val balance = c.body.optInt("balance", u.progress.optInt("money"))
        // limited by the warehouse's room (Clan.VALUES["warehouse"]) and the player's balance
        val room = WAREHOUSE[clan.buildings["warehouse"] ?: 0] - clan.money
        val added = minOf(c.body.optInt("money"), room, balance).coerceAtLeast(0)
        if (added == 0) return fail(409, "zero")
        clan.money += added
        u.progress.put("money", balance - added)
        history(clan, u, "money $added")
        return ok(JSONObject().put("added", added).put("level", clan.buildings["warehouse"]).put("money", clan.money))
    }

    private fun shop(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        u.clan ?: return fail(403, "kicked")
        return ok(JSONObject().put("tickets", u.tickets)
            .put("config", SHOP.toJSON { (level, price, count) -> JSONObject().put("level", level).put("price", price).put("count", count) })
            .put("purchases", u.shop.entries.toJSON { JSONObject().put("item_id", it.key).put("count", it.value) }))
    }

    private fun buy(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan ?: return fail(403, "kicked")
        val id = c.body.optInt("item_id", -1)
        val (level, price, count) = SHOP.getOrNull(id) ?: return fail(400, "not_filled")
        if (level > (clan.buildings["shop"] ?: 0)) return fail(403, "clan_shop_blocked")
        if ((u.shop[id] ?: 0) >= count) return fail(409, "clan_shop_count")
        if (u.tickets < price) return fail(409, "no_tickets")
        u.tickets -= price
        u.shop[id] = (u.shop[id] ?: 0) + 1
        return ok(JSONObject().put("tickets", u.tickets))
    }

    private fun sendClanMessage(c: Call): MockResponse {
        val u = c.me ?: return noUser(c)
        val clan = u.clan ?: return fail(403, "kicked")
        if (u.muteBefore > now()) return fail(403, "chat_banned", "mute_before" to u.muteBefore, "ban_reason" to u.muteReason)
        val text = c.body.optString("msg").trim()
        if (text.isEmpty()) return fail(400, "not_filled")
        val msg = JSONObject().put("nick", u.nick).put("time", stamp(clan.messages)).put("msg", text)
        clan.messages.add(msg)
        val res = JSONObject().put("time", msg.getLong("time")).put("messages", since(clan.messages, c.body.optLong("from")))
        answerNick(u, c.body, res)
        return ok(res)
    }

    companion object {
        const val TOUR_MS = 1_200_000L
        const val QUEST_MS = 10_800_000L
        const val NICK_MS = 30L * 24 * 3_600_000L
        const val CLAIM_MS = 300_000L
        const val WEATHER_MIN = 240L
        // as the client's Clan tables
        val PRICES_MONEY = intArrayOf(1000000, 2500000, 5000000, 10000000, 25000000, 50000000, 100000000, 250000000, 500000000, 1000000000)
        val PRICES_TOKENS = intArrayOf(50, 100, 150, 250, 300, 400, 500, 650, 800, 1000)
        val WAREHOUSE = intArrayOf(0, 3_000_000, 6_000_000, 12_500_000, 30_000_000, 60_000_000, 125_000_000, 300_000_000, 600_000_000, 1200_000_000, 2000_000_000)
        /** The stand-in's clan shop, one row per clan_shop_items entry: (shop level needed, price in tickets, how many one player may buy). */
        val SHOP = listOf(Triple(0, 20, 5), Triple(1, 40, 3), Triple(2, 80, 1), Triple(1, 30, 3), Triple(2, 60, 2),
            Triple(0, 10, 10), Triple(1, 15, 10), Triple(2, 25, 10), Triple(3, 50, 2), Triple(4, 70, 2))
    }
}
