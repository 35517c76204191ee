/*
 * Binds a clan screen to two inputs: a ClanItem for the title and rating, and a JSONObject for the
 * description, creator and player list. setClan sets bit 1, setJson bit 2 and invalidateAll bit 4,
 * and each then requests a rebind. executeBindings copies and clears the flags, then refreshes the
 * clan views under mask 5 and the JSON views under mask 6. While no clan is bound, the
 * swipe-refresh layout is enabled and spinning. A missing JSON blanks the creator and player
 * texts.
 */
package com.lorriza.truefishing.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.ClanItem
import com.lorriza.truefishing.widget.Button

import org.json.JSONArray
import org.json.JSONObject

/**
 * Slots 7 and 8 (ids buttons and join), slot 0 (the root LinearLayout) and slot 1 (the
 * swipe-refresh layout) go to the base class; slots 2 to 6 are id-less text views held here.
 */
class ClanViewBindingImpl private constructor(
    rootView: View,
    bindings: Array<Any?>
) : ClanViewBinding(
    rootView, bindings[7] as LinearLayout, bindings[8] as Button,
    bindings[0] as LinearLayout, bindings[1] as SwipeRefreshLayout
) {

    /**
     * Bits: 1 clan, 2 json, 4 full refresh; init replaces the initial all-set value with 4.
     */
    @JvmField
    var mDirtyFlags = -1L
    @JvmField
    val mboundView2: TextView = bindings[2] as TextView
    @JvmField
    val mboundView3: TextView = bindings[3] as TextView
    @JvmField
    val mboundView4: TextView = bindings[4] as TextView
    @JvmField
    val mboundView5: TextView = bindings[5] as TextView
    @JvmField
    val mboundView6: TextView = bindings[6] as TextView

    constructor(rootView: View) : this(rootView, ViewDataBinding.mapBindings(rootView, 9, sViewsWithIds))

    init {
        ll.tag = null
        mboundView2.tag = null
        mboundView3.tag = null
        mboundView4.tag = null
        mboundView5.tag = null
        mboundView6.tag = null
        srl.tag = null
        setRootTag(rootView)
        invalidateAll()
    }

    public override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var json_description: String? = null
        val clan_tag: String?
        val clan: ClanItem? = mClan
        var mboundView5str16: String? = null
        var rating: String? = null
        var clan_title: String? = null
        val clan_elo: Int
        var is_null = false
        val clan_name: String?
        val json: JSONObject? = mJson
        var json_creator: String? = null
        val s: String
        // Example: tag ABC, name Pike and elo 1500 give the title "[ABC] Pike" and 1500 formatted
        // into the rating string.
        if (dirtyFlags and 5L != 0L) {
            is_null = clan == null
            if (clan != null) {
                clan_name = clan.name
                clan_elo = clan.elo
                clan_tag = clan.tag
            } else {
                clan_elo = 0
                clan_tag = null
                clan_name = null
            }
            s = "[" + clan_tag + "] "
            rating = this.mboundView4.resources
                .getString(R.string.rating, clan_elo)
            clan_title = s + clan_name
        }
        var is_json_null = false
        if (dirtyFlags and 6L != 0L) {
            is_json_null = json == null
            if (json != null) {
                // optString yields an empty string for an absent key, so while JSON is loaded the
                // description view never receives null.
                json_description = json.optString("description")
            }
            // bits 64 and 16 mark a missing json, bits 32 and 8 a loaded one
            if (dirtyFlags and 6L != 0L) {
                if (is_json_null) {
                    dirtyFlags = dirtyFlags or 80L
                } else {
                    dirtyFlags = dirtyFlags or 40L
                }
            }
        }
        var creator_players: JSONArray? = null
        var json_players_name: String? = null
        // The players text is the players label, a newline, then each array entry on its own line;
        // entries a and b give three lines. A missing players array leaves only the label and a
        // newline.
        if (dirtyFlags and 32L != 0L) {
            if (json != null) {
                creator_players = json.optJSONArray("players")
            }

            json_players_name = (this.mboundView6.resources
                .getString(R.string.players) + "\n"
                    + (0 until (creator_players?.length() ?: 0)).joinToString("\n") { creator_players!!.opt(it).toString() })
        }
        var json_creator_str: String? = null
        if (dirtyFlags and 8L != 0L) {
            // The creator value is appended directly to the creator label with no separator.
            json_creator = json?.optString("creator")
            json_creator_str = (this.mboundView5.resources
                .getString(R.string.creator) + json_creator)
        }
        // With no JSON, both the creator and players views are blanked rather than showing their
        // labels alone.
        if (dirtyFlags and 6L != 0L) {
            mboundView5str16 = if (is_json_null) "" else json_creator_str
            if (is_json_null) {
                json_players_name = ""
            }
        } else {
            json_players_name = null
        }
        if (dirtyFlags and 5L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, clan_title)
            TextViewBindingAdapter.setText(this.mboundView4, rating)
            // The layout stays enabled and refreshing until a clan is set; setting one stops the
            // spinner and disables pull-to-refresh.
            this.srl.setEnabled(is_null)
            this.srl.setRefreshing(is_null)
        }
        if (dirtyFlags and 6L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, json_description)
            TextViewBindingAdapter.setText(this.mboundView5, mboundView5str16)
            TextViewBindingAdapter.setText(this.mboundView6, json_players_name)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    /**
     * Bit 4 is in both masks 5 and 6, so a full refresh rebuilds every bound text.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4
        }
        super.requestRebind()
    }

    override fun setClan(clan: ClanItem?) {
        mClan = clan
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 1L
        }
        super.requestRebind()
    }

    override fun setJson(json: JSONObject?) {
        mJson = json
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 2L
        }
        super.requestRebind()
    }

    /**
     * No observable fields are tracked, so field changes never request a rebind.
     */
    public override fun onFieldChange(
        localFieldId: Int,
        fieldId: Int, `object`: Any?
    ): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Only buttons and join need an id lookup; their slots go to the base class.
         */
        init {
            sViewsWithIds.put(R.id.buttons, 7)
            sViewsWithIds.put(R.id.join, 8)
        }
    }
}
