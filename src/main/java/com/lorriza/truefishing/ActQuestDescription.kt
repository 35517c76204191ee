package com.lorriza.truefishing

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.get

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.NewYearQuest
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.Button
import com.lorriza.truefishing.widget.ZoomImageView

import java.io.File

class ActQuestDescription : BaseActDescription(), View.OnClickListener, DialogInterface.OnClickListener {

	companion object {
		@JvmField
		val REPLACEABLE = intArrayOf()

		/**
		 * Names of the fish with the given comma-separated ids, in the same order; null when one of
		 * them is not in the fishes table.
		 */
		@JvmStatic
		fun getNames(ids: String): List<String>? {
			return ids.split(',').map { Gameplay.getFishNameByID(it.trim().toInt()) ?: return null }
		}

		fun getNames(ids: Array<String>) = getNames(ids.joinToString())
	}

	lateinit var q: Quest
	lateinit var file: File

	fun getWeight(s: String) = Gameplay.getWeight(this, s.toInt())

	override suspend fun loadInfo() = with (q) {
		replaceable = (id < 0 && id in REPLACEABLE && props.isAction())
		tname.text = name
		findViewById<TextView>(R.id.description).text = descr
		val npc = findViewById<TextView>(R.id.npc_name)
		if (npc_name.isNullOrEmpty())
			npc.visibility = View.GONE
		else npc.text = getString(R.string.quest_character) + npc_name
		findViewById<TextView>(R.id.exp).text = getString(R.string.exp) + GameEngine.FORMATTER.format(exp)
		tprizes.text = if (money < 0) {
			resources.getStringArray(R.array.quest_items)[-money - 1]
		} else getString(R.string.money) + GameEngine.FORMATTER.format(money)
		if (replaceable) findViewById<Button>(R.id.decline).setText(R.string.replace)

		if (id == Quest.PUZZLE) {
			val ll = findViewById<ViewGroup>(R.id.ll)
			// the puzzle picture is added only once, as the second child
			if (ll[1] !is ImageView) {
				val iv = ImageView(this@ActQuestDescription)
				val hor = resources.getDimension(R.dimen.puzzle_margin_horizontal).toInt()
				val vert = resources.getDimension(R.dimen.puzzle_margin_vertical).toInt()
				iv.layoutParams = FrameLayout.LayoutParams(-1,-1).apply { setMargins(hor,vert,hor,vert) }
				iv.setAdjustViewBounds(true)
				iv.setOnClickListener(this@ActQuestDescription)
				iv.setImageBitmap(QuestBase.getPuzzleImage(this@ActQuestDescription))
				ll.addView(iv,1)
			}
			if (status == "VIEW") {
				tprizes.append(getString(R.string.quest_completed))
				findViewById<View>(R.id.buttons).visibility = View.GONE
			}
		}

		setConditions(this)
	}

	fun setInactiveConditions(q: Quest) {
		when (q.type) {
			"col" -> {
				val fishes = HTML.getQuantity(this, R.plurals.fishes_from, q.numbersQ[0].toInt())
				tcond.append(getString(R.string.quest_inactive_col, fishes))
			}
			"col_w" -> q.numbersQ.forEachIndexed { i, _ ->
				tcond.append(getString(R.string.quest_inactive_col_w,
						q.numbersQ[i],
						getWeight(q.weightQ[i])))
				if (i != q.numbersQ.size-1) tcond.append("\n")
			}
			"w" -> tcond.append(getString(R.string.quest_inactive_w, getWeight(q.weightQ[0])))
			"profi" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(R.string.quest_inactive_profi,
							fish_names[i], q.numbersQ[i]))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"vid_col_w", "spin_vid_col_w" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					if (q.weightQ[i].startsWith('+'))
						tcond.append(
								getString(
										if (q.type.startsWith("spin"))
											R.string.quest_inactive_spin_vid_col_w_more
										else
											R.string.quest_inactive_vid_col_w_more,
										fish_names[i],
										q.numbersQ[i],
										getWeight(q.weightQ[i].substring(1))
								)
						)
					else {
						val weight = q.weightQ[i].split('_').joinToString(" - ") { getWeight(it) }
						tcond.append(getString(R.string.quest_inactive_vid_col_w,
								fish_names[i], q.numbersQ[i], weight))
					}

					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"vid_w" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(R.string.quest_inactive_vid_w,
							fish_names[i], getWeight(q.weightQ[i])))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"vid_col", "spin_vid_col", "prikorm" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(
							if (q.type.startsWith("spin"))
								R.string.quest_inactive_spin_vid_col
							else
								R.string.quest_inactive_vid_col,
							fish_names[i], q.numbersQ[i]))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
				if (q.type == "prikorm") {
					tcond.append(getString(R.string.quest_prikorm))
					tcond.append(resources.getStringArray(R.array.prikorm_names)[q.item_id-1])
				}
			}
		}
	}

	fun setActiveConditions(q: Quest) {
		when (q.type) {
			"col" -> {
				val fishes = HTML.getQuantity(this, R.plurals.fishes_from, q.numbersQ[0].toInt())
				tcond.append(getString(R.string.quest_active_col, q.numbersC[0], fishes))
			}
			"col_w" -> q.numbersQ.forEachIndexed { i, _ ->
				tcond.append(getString(R.string.quest_active_col_w, q.numbersC[i], q.numbersQ[i],
						getWeight(q.weightQ[i])))
				if (i != q.numbersQ.size-1) tcond.append("\n")
			}
			"w" -> tcond.append(getString(R.string.quest_active_w, getWeight(q.weightC[0]),
					getWeight(q.weightQ[0])))
			"profi" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(R.string.quest_active_profi, fish_names[i], q.numbersC[i],
							q.numbersQ[i]))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"vid_w" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(R.string.quest_active_vid_w,
							fish_names[i], getWeight(q.weightC[i]),
							getWeight(q.weightQ[i])))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"vid_col_w", "spin_vid_col_w" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					if (q.weightQ[i].startsWith('+'))
						tcond.append(getString(
								if (q.type.startsWith("spin"))
									R.string.quest_active_spin_vid_col_w_more
								else
									R.string.quest_active_vid_col_w_more,
								fish_names[i], q.numbersC[i], q.numbersQ[i],
								getWeight(q.weightQ[i].substring(1))
						))
					else {
						val weight = q.weightQ[i].split('_').joinToString(" - ") { getWeight(it) }
						tcond.append(getString(R.string.quest_active_vid_col_w, fish_names[i],
								q.numbersC[i], q.numbersQ[i], weight))
					}

					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
			}
			"flake_gold" -> tcond.append(getString(R.string.quest_active_flake_gold,
					q.numbersC[0], q.numbersQ[0]))
			"vid_col", "spin_vid_col", "prikorm" -> {
				val fish_names = getNames(q.fish_idQ) ?: return
				q.fish_idQ.forEachIndexed { i, _ ->
					tcond.append(getString(
							if (q.type.startsWith("spin"))
								R.string.quest_active_spin_vid_col
							else
								R.string.quest_active_vid_col,
							fish_names[i], q.numbersC[i], q.numbersQ[i]
					))
					if (i != q.fish_idQ.size-1) tcond.append("\n")
				}
				if (q.type == "prikorm") {
					tcond.append(getString(R.string.quest_prikorm))
					tcond.append(resources.getStringArray(R.array.prikorm_names)[q.item_id-1])
				}
			}
		}
		findViewById<Button>(R.id.accept).setText(R.string.quest_complete)
	}

	fun setConditions(q: Quest) {

		if (this.q.loc_id == -1)
			tcond.text = getString(R.string.quest_location_description_any)
		else {
			val loc = resources.getStringArray(R.array.loc_names)[this.q.loc_id]
			tcond.text = getString(R.string.quest_location_description, loc)
		}

		try {
			if (q.status == "INACTIVE") setInactiveConditions(q) else setActiveConditions(q)
		} catch (e: Exception) {
			QuestBase.copyQuestsToFiles(file)
			finish()
		}
	}


	override fun accept(v: View) {
		when(q.status ?: "return") {
			"INACTIVE" -> {
				q.status = "ACTIVE"
				q.serialize(file)
				setResult(RESULT_OK)
				finish()
			}
			"ACTIVE" -> {
				val msg = getString(R.string.quest_not_completed_msg)
				AlertDialog.Builder(this).apply {
					setTitle(R.string.quest_not_completed_title)
					setMessage(msg)
					setPositiveButton("OK", null)
					setCancelable(false)
					runCatching { show() }
				}
				return
			}
			"COMPLETE" -> {
				val money = q.money
				if (money > 0) {
					props.balance += money
					AchievementsHandler.checkMoney(this)
				} else if (q.id != Quest.PUZZLE)
					QuestBase.giveItem(this, money)

				if (q.id != -1 && q.id != -2) sendPurchase(this,
						"Получена награда за квест \"${q.name}\"", 0)

				props.exp += q.exp
				props.recalcExp(true)
				q.status = "ENDED"
				when (q.id) {
					in -5..-3 -> {
						// a finished custom daily advances the counters of quests -6..-8
						for (i in -8..-6) {
							val file = File("$filesDir/quests/$i.bin")
							val q = Quest.deserialize(file)
							if (q != null && q.active()) {
								q.numbersC[0] = (q.numbersC[0].toInt() + 1).toString()
								if (q.numbersC[0] == q.numbersQ[0]) q.status = "COMPLETE"
								q.serialize(file)
							}
						}
						q.serialize(file)
					}
					Quest.NEW_YEAR -> if (props.isAction())
						NewYearQuest.generateQuest(this) else q.serialize(file)
					Quest.PUZZLE -> {
						val cnt = QuestBase.addPieces(this, 1)
						if (cnt < 36 && props.isAction()) {
							props.balance += 2500
							QuestBase.generateQuest(this)
						} else {
							q.status = "VIEW"
							findViewById<View>(R.id.buttons).visibility = View.GONE
							if (cnt == 36) {
								QuestBase.giveItem(this, -43)
								sendPurchase(this, "Получена награда за квест-пазл", 0)
							}
							q.serialize(file)
						}
					}
					else -> q.serialize(file)
				}
				Settings.save(this)
				AchievementsHandler.check(this, 40, 44, -1, true)
				setResult(RESULT_OK)
				finish()
			}
		}
	}

	override fun cancel(v: View) {
		if (q.replaceable) {
			val time = System.currentTimeMillis()
			val last = getSharedPreferences("quests", 0).getLong("replace_time", 0) + 86400000L
			if (last > time) {
				val msg = getString(R.string.quest_replace_time, Gameplay.getTime(((last-time)/60000L).toInt(), this, false))
				HTML.showLongToast(this, msg, false)
				return
			}
		}
		val message = if (q.replaceable) R.string.quest_replace else R.string.quest_decline
		val builder = AlertDialog.Builder(this)
		builder.setMessage(message)
		builder.setPositiveButton(R.string.yes, this)
		builder.setNegativeButton(R.string.no, null)
		builder.show()
	}

	override fun onClick(d: DialogInterface?, id: Int) {
		val qid = q.id
		if (q.replaceable) {
			val new_q = when (qid) {
				Quest.PUZZLE -> QuestBase.generateQuest(this)
				Quest.NEW_YEAR -> NewYearQuest.generateQuest(this)
				else -> {
					val num = -qid-2
					Quest().run {
						npc_name = ""
						prev_id = 0
						loc_id = -1
						numbersC = arrayOf("0")
						numbersQ = arrayOf("0")
						weightC = arrayOf("0")
						weightQ = arrayOf("0")
						fish_idQ = arrayOf("0")
						item_id = -1
						lvl = 0
						status = "ACTIVE"
						this.id = -num-2
						name = getString(R.string.quest_custom_daily_title, num)
						descr = getString(R.string.quest_custom_daily_description)
						when (this.id) {
							Quest.DAILY_3 -> {
								val fishID = QuestBase.generateFishID(this@ActQuestDescription, true, true)
								if (fishID == -1) return@run null
								val mult = QuestBase.getMult(this@ActQuestDescription, fishID)
								type = "spin_vid_col"
								numbersQ[0] = (30*mult).toInt().toString()
								fish_idQ[0] = fishID.toString()
							}
							Quest.DAILY_2 -> {
								val fishID = QuestBase.generateFishID(this@ActQuestDescription, false, true)
								if (fishID == -1) return@run null
								val mult = QuestBase.getMult(this@ActQuestDescription, fishID)
								type = ""
								numbersQ[0] = (30*mult).toInt().toString()
								fish_idQ[0] = fishID.toString()
							}
							Quest.DAILY_1 -> {
								val fishID = QuestBase.generateFishID(this@ActQuestDescription, false, true)
								if (fishID == -1) return@run null
								try {
									QuestBase.setWeightTarget(this@ActQuestDescription,
											this, fishID, QuestBase.getMult(this@ActQuestDescription, fishID))
								} catch (e: Exception) { return@run null }
							}
						}
						this.exp = 200
						this.money = -34
						this.serialize(this@ActQuestDescription)
						this
					}
				}
			} ?: return
			new_q.replaceable = true
			setConditions(new_q)
			q = new_q
			getSharedPreferences("quests", 0).edit().putLong("replace_time", System.currentTimeMillis()).apply()
		} else {
			q.status = "INACTIVE"
			q.weightC.fill("0")
			q.numbersC.fill("0")
			q.serialize(file)
			setResult(RESULT_OK)
			finish()
		}
	}

	@Suppress("DEPRECATION")
	override fun onClick(v: View) {
		val dialog = Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen)
		val iv = ZoomImageView(this)
		iv.layoutParams = FrameLayout.LayoutParams(-1,-1)
		iv.setAdjustViewBounds(true)
		iv.setOnClickListener { dialog.dismiss() }
		iv.setImageBitmap(QuestBase.getPuzzleImage(this))
		dialog.window!!.attributes.windowAnimations = android.R.style.Animation_Dialog
		dialog.setContentView(iv)
		dialog.show()
	}

	override fun onPostCreate() {
		help_index = 5
		setContentView(R.layout.quest_descr, R.drawable.quest_descr_topic)

		tprizes = findViewById(R.id.money)
		file = File("$filesDir/quests/${intent.getIntExtra("quest_id", 0)}.bin")
		q = Quest.deserialize(file)
		if (!landscape)
			setTextSize(R.id.accept, R.id.decline)
	}
}
