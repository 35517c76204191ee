/*
 * A clan chat message that parses from JSON, serialises back for sending and survives Parcel round
 * trips. It renders itself either as a Spanned line or as a timestamped log entry.
 */
package com.lorriza.truefishing.web.models

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.util.HTML
import java.util.Calendar
import org.json.JSONObject

class ClanMessage : BaseMessage, Parcelable {
	val msg: String

	/**
	 * Reads nick, time and msg in the same order writeToParcel writes them; changing one order
	 * without the other corrupts the read.
	 */
	constructor(parcel: Parcel): super() {
		nick = parcel.readString()!!
		time = parcel.readSerializable() as Calendar
		msg = parcel.readString()!!
	}

	constructor(nick: String, msg: String) {
		this.nick = nick
		this.msg = msg
	}

	constructor(json: JSONObject): super(json) {
		msg = json.optString("msg")
	}

	override fun contains(text: String) = msg.contains(text)

	/**
	 * Only the sender email and the text are sent; nick and time are not part of the outgoing
	 * object.
	 */
	override fun getJSONImpl() = JSONObject()
		.put("email", AuthHelper.getEmail())
		.put("msg", msg)

	override fun getMessage(): CharSequence {
		val text = HTML.bold(HTML.escape(nick)) + ": " + HTML.escape(msg)
		return if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(text)
	}

	override fun toString(): String {
		// Works on a clone, so shifting by GameEngine.time_shift leaves the stored time unchanged;
		// %tR prints hours and minutes.
		val c = time.clone() as Calendar
		c.add(Calendar.MILLISECOND, (-GameEngine.time_shift).toInt())
		val text = HTML.player(nick, "", false, true) + ": " + HTML.escape(msg)
		return HTML.logMessage(String.format("%tR", c), text)
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(nick)
		parcel.writeSerializable(time)
		parcel.writeString(msg)
	}

	companion object {
		@JvmField val CREATOR = object : Parcelable.Creator<ClanMessage> {
			override fun createFromParcel(parcel: Parcel) = ClanMessage(parcel)

			override fun newArray(size: Int) = arrayOfNulls<ClanMessage>(size)
		}
	}
}
