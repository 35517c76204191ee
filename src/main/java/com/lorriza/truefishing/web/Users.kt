/*
 * Syncs the player's progress with the server. It sends level, experience, fish count, balance and
 * account email, applies what the server sends back to the GameEngine singleton, and broadcasts
 * SYNC_COMPLETED with the outcome in extras. It then uploads purchases stored in the local
 * database and grants the purchases the server lists on the main thread. A separate top-level
 * function sends a moderator's chat ban.
 */
package com.lorriza.truefishing.web

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.BillingItems
import com.lorriza.truefishing.inventory.Purchase
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.isEmpty
import com.lorriza.truefishing.dialogs.BanDialog
import org.json.JSONArray
import org.json.JSONObject

object Users {

	suspend fun sync(context: Context, akk: Account?, exit: Boolean) {
		// With no account, nothing is sent and no broadcast goes out.
		if (akk == null) return

		val data = JSONObject()
		val ge = GameEngine.getInstance()
		data.put("level", ge.level)
		data.put("exp", ge.exp)
		data.put("countfish", ge.countfish)
		data.put("money", ge.balance)
		data.put("premium", ge.premium_before)
		data.put("email", akk.name)
		// The exit flag is sent only when true, and nick_request_time only when a request is
		// pending, that is, when it is positive.
		if (exit) data.put("exit", true)
		if (ge.nick_request_time > 0)
			data.put("nick_request_time", ge.nick_request_time)

		// Taken just before the request, so time_shift also includes latency: a server time of
		// 1000500 against a before of 1000000 gives 500 ms.
		val before = System.currentTimeMillis()
		val response = WebEngine.getResponse("sync", data)
		WebEngine.handle(response, 0)
		val obj = response.asObject()

		// A non-object response broadcasts status "error" and returns, skipping the purchase
		// upload and the granting step.
		if (obj == null) {
			val intent = Intent("com.lorriza.truefishing.action.SYNC_COMPLETED").setPackage("com.lorriza.truefishing")
			intent.putExtra("status", "error")
			context.sendBroadcast(intent)
			return
		}

		val intent = Intent("com.lorriza.truefishing.action.SYNC_COMPLETED").setPackage("com.lorriza.truefishing")
		ge.time_shift = obj.optLong("time") - before
		intent.putExtra("status", "success")
		intent.putExtra("time", obj.optLong("time") - before)

		if (obj.has("patch")) intent.putExtra("patch", true)
		// The server's values overwrite the local ones, and receivers learn of it through the
		// "changed" extra.
		if (obj.has("data_changed")) {
			ge.level = obj.optInt("level")
			ge.exp = obj.optInt("exp")
			ge.countfish = obj.optInt("countfish")
			ge.balance = obj.optInt("money")
			intent.putExtra("changed", true)
		}
		// This is handled once, and the icon swap is posted to the UI thread because the view must
		// be changed there.
		if (obj.has("app_key") && !ge.isKeyInstalled) {
			ge.isKeyInstalled = true
			(ge.currentAct as? ActMain)?.let { act ->
				act.runOnUiThread {
					act.findViewById<ImageView>(R.id.main_buyfull)?.setImageResource(R.drawable.menu_premium)
				}
			}
		}
		// Either reply clears the pending time, so the next sync stops sending it; only a
		// rejection is reported in the broadcast.
		if (obj.has("nick_rejected")) {
			ge.nick_request_time = 0
			intent.putExtra("nick_rejected", true)
		} else if (obj.has("nick_changed")) {
			ge.nick_request_time = 0
		}

		val clan = obj.optJSONObject("clan")
		if (clan != null) ge.setClan(context, clan)

		// optString returns an empty string for a missing key, so the extra is added only when a
		// warning came back.
		val warn = obj.optString("ban_warning")
		if (warn.isNotEmpty()) intent.putExtra("ban_warning", warn)

		// The broadcast goes out before the purchase upload, so receivers do not wait on it.
		intent.putExtra("success", true)
		context.sendBroadcast(intent)

		// purchases

		val email = akk.name
		// 4 is the purchases database of DBHelper
		val dbw = DBHelper(context, 4).writableDatabase
		if (dbw != null) {
			// The do-while reads the row the cursor is on before calling moveToNext.
			val c = DB.query(dbw, "purchases", arrayOf("time", "name", "price", "currency", "balance"), throwIfEmpty = false)

			if (c != null) {
				val arr = ArrayList<Purchase>(c.count)
				// Indexes follow the projection order: 2 is price, 4 is balance, 0 is time and 1
				// is name; currency is not read.
				do arr.add(Purchase(c.getInt(2), c.getInt(4), c.getLong(0), c.getString(1)))
				while (c.moveToNext())
				c.close()

				val json = JSONObject().put("email", email)
				val purchases = JSONArray()
				for (pr in arr) purchases.put(pr.getJSONImpl())
				json.put("purchases", purchases)

				// Rows are deleted only after an OK reply, so a failed upload keeps them for the
				// next sync.
				if (WebEngine.getResponse("users/purchases", json).isOK) dbw.delete("purchases", null, null)
				dbw.close()
			}
		}

		val ch = obj.optJSONArray("purchases")
		// Each string in the array is passed to BillingItems.giveItem on the main looper.
		if (!ch.isEmpty()) Handler(Looper.getMainLooper()).post {
			for (i in 0 until ch.length()) BillingItems.giveItem(context, ch!!.optString(i))
		}
	}

}

/**
 * Sends a moderator's ban from the dialog: of the message when "use message" is ticked, otherwise
 * for the chosen reason (position 4 is the typed one), for the chosen number of hours.
 */
suspend fun usersSync(dialog: BanDialog) {
	val json = JSONObject().put("moderator_nick", GameEngine.online_nick).put("nick", dialog.nick)
	if (dialog.use_msg.isChecked) json.put("msg_id", dialog.msg_id)
	else json.put("reason", if (dialog.spreason.selectedItemPosition == 4) dialog.treason.text.toString()
		else dialog.spreason.selectedItem.toString())
	// ban_hours is indexed by the time spinner's selected position, so the two must stay in the
	// same order.
	json.put("hours", dialog.ban_hours[dialog.sptime.selectedItemPosition])
	// A refusal shows the server's error.
	WebEngine.getResult("admin/users/banchat", json)
}
