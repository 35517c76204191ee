/*
 * Builds a random clan quest from a difficulty chosen in a spinner. The spinner position picks the
 * quest type, the token price and the prize text. Confirming draws a location, filters fish using
 * resource arrays and the fishes database, and picks up to three of them. It then sets each fish's
 * required amount and passes the quest to a yes/no dialog.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.widget.adapters.SpinnerAdapter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TreeSet

class ActClanQuestCreate : BaseActCreate() {
	override val serverBeginTimeMessage = R.string.clan_quest_server_begin_time
	override val landscape = true

	private lateinit var awards: TextView
	private lateinit var difficulty: Spinner
	private lateinit var tbeginTime: TextView

	override fun onClick(v: View) {
		if (isDialogOpened()) return
		
		val diff = difficulty.selectedItemPosition

		// Each difficulty has its own token cost, and no quest is built when the clan has too few
		// tokens.
		if (props.clan!!.tokens < CREATE_PRICES[diff]) {
			HTML.showShortToast(this, getString(R.string.clan_no_resources))
			return
		}

		val quest = ClanQuest(true)
		quest.type = CLAN_QUEST_TYPES[diff]

		// The inclusive ranges draw from the first 11 or first 20 entries of Cards.order.
		// Otherwise -1 selects self_base_fish_quantity, with ids numbered from 1.
		quest.loc_id = when (diff) {
			0, 1 ->
				Cards.order[(0..if (diff == 0) 10 else 19).random(Random)]
			else ->
				-1
		}

		val quant = if (quest.loc_id == -1)
				resources.getIntArray(R.array.self_base_fish_quantity)
			else
				HTML.getIntArray(this, "loc${quest.loc_id}_fish_quantity")
		val ids = if (quest.loc_id == -1)
				(1 .. quant.size).toList().toIntArray()
			else
				HTML.getIntArray(this, "loc${quest.loc_id}_fishes")
		val wmult = if (quest.type == 2)
				HTML.getIntArray(this, "loc${quest.loc_id}_weight_mult")
			else null
		// Only types 2 and 8 need maximum weights, scaled by wmult[i] or by 100 when there is no
		// multiplier. A null query result ends onClick with no quest.
		val weights = if (quest.type !in intArrayOf(2, 8)) null else
			DB.query(App.fishesDB, "fishes", arrayOf("bait_max", "spin_max"),
			    if (quest.loc_id == -1) null else "id IN (${ids.joinToString()})", null, null)?.use {
				IntArray(it.count) { i ->
					Gameplay.findMaxWeight(it, wmult?.get(i) ?: 100).also { _ ->
						it.moveToNext()
					}
				}
			} ?: return

		// Type 10 keeps fish whose quantity is below 10. Other types need a multiplier above 90
		// and a weight above 100 where those arrays exist, and they skip the listed ids and
		// ranges.
		val found = if (quest.type == 10)
				ids.filterIndexed { i: Int, _: Int -> quant[i] < 10 }
			else
				ids.filterIndexed { i: Int, _: Int ->
					(wmult == null || wmult[i] > 90) && (weights == null || weights[i] > 100)
				}.filterNot {
					it in intArrayOf(11, 75, 85, 105, 111, 122, 185, 205, 246, 247, 262, 276, 286, 302) ||
					it in 189 until 203 ||
					it in 212 until 226
				}

		// The TreeSet drops repeated picks and keeps ids ascending, so the loop runs until three
		// distinct ids are drawn, or all of found when it holds fewer.
		val selected = TreeSet<Int>()
		while (selected.size < minOf(3, found.size))
			selected.add(found.random(Random))
		quest.fish_ids = selected.toIntArray()
		quest.needed = IntArray(quest.fish_ids.size)

		quest.weights = when (quest.type) {
			8 -> DB.query(App.fishesDB, "fishes", arrayOf("trophy"),
					"id IN (${quest.fish_ids.joinToString()})", null, null)?.use {
				IntArray(it.count) { _ ->
					it.getInt(0).also { _ -> it.moveToNext() }
				}
			} ?: return
			else -> IntArray(quest.fish_ids.size)
		}

		// Required amounts scale the base quantity by type. With req 5, type 1 gives 40 and type
		// 10 gives 35; type 2 with req 3 and weight 500 gives 9000.
		for (i in 0 until quest.fish_ids.size) {
			val pos = ids.indexOf(quest.fish_ids[i])
			var req = quant[pos]
			quest.needed[i] = when (quest.type) {
				1 -> req shl 3
				2 -> req * 6 * weights!![pos]
				8 -> req
				else -> req * 7
			}
		}

		showDialog(AlertDialog.Builder(this).setMessage(R.string.clan_quest_create)
			.setPositiveButton(R.string.yes, ActClanQuestClickListener(this, quest))
			.setNegativeButton(R.string.no, this).setCancelable(false))
	}

	override fun onItemSelected(parent: AdapterView<*>?, v: View, position: Int, id: Long) {
		condition.text = resources.getStringArray(R.array.clan_quest_descriptions)[position]
		awards.text = getString(R.string.clan_quest_prize,
			HTML.getQuantity(this, R.plurals.tickets, props.clan!!.getTickets(CLAN_QUEST_TYPES[position])))
	}

	override fun onPostCreate() {
		help_type = "clan"
		help_index = 5
		setContentView(R.layout.clan_quest_create, R.drawable.clan_quest_create_topic)
		awards = findViewById(R.id.awards)
		difficulty = findViewById<Spinner>(R.id.difficulty).apply {
			adapter = SpinnerAdapter(this@ActClanQuestCreate, R.array.clan_quest_types)
			onItemSelectedListener = this@ActClanQuestCreate
			setSelection(0)
		}
		tbeginTime = findViewById(R.id.begin_time)
	}

	override fun onReceive(intent: Intent) {
		super.onReceive(intent)

		// Sets the start time ten minutes from now, and one calendar fills all three format
		// arguments.
		val gc = GregorianCalendar().apply { add(Calendar.MINUTE, 10) }
		tbeginTime.text = getString(R.string.clan_quest_start_at, gc, gc, gc)
	}

    /**
     * Both arrays are indexed by spinner position.
     */
    companion object {
		val CLAN_QUEST_TYPES = intArrayOf(1, 2, 8, 10)
		private val CREATE_PRICES = intArrayOf(10, 25, 50, 75)
	}
}
