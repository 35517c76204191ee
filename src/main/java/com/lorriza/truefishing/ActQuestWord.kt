/*
 * Runs the word-guessing quest, in which the player spends attempts to guess a hidden word and
 * earns shop tokens. QuestWordInfo holds the word, the opened letters, attempts, points and
 * tokens, and persists them in its preferences. The data binding ties that state to the word
 * layout and the keyboard. Returning from the shop triggers onActivityResult, which rereads the
 * token count because the shop may have spent some.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.lorriza.truefishing.databinding.QuestWordBinding
import com.lorriza.truefishing.gameplay.quests.QuestWordInfo
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.Keyboard

class ActQuestWord: BaseActivity(), DialogInterface.OnClickListener, ActivityResultCallback<ActivityResult>, Keyboard.OnLetterClickListener {
	override val landscape = true

	lateinit var binding: QuestWordBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		registerForActivityResult(this)
	}

	override fun onPostCreate() {
		window.setBackgroundDrawableResource(R.drawable.back_anniversary)

		help_type = "quest_word"
		help_index = 0

		setContentView(R.layout.quest_word)
		setOnHelpClickListener()

		val info = QuestWordInfo(this)
		var shouldCreate = true

		// A saved word written in the other language's alphabet is discarded
		info.sp.getString("word", null)?.let {
			shouldCreate = App.lang == "en" && it[0] in '\u0410'..'\u042F' || App.lang == "ru" && it[0] in 'A'..'Z'
			if (shouldCreate) return@let
			info.word = it
			// Each '1' marks an opened letter, so "1010" becomes [true, false, true, false].
			info.opened = info.sp.getString("opened", "")!!.map { c -> c == '1' }.toBooleanArray()
		}

		if (shouldCreate) info.recreateWord()

		binding = QuestWordBinding.bind(findViewById(R.id.activity_layout)).also { it.info = info }
		binding.keyboard.listener = this
	}

	fun onSkipWordClick(v: View) {
		AlertDialog.Builder(this)
			.setTitle(R.string.quest_word_title)
			.setMessage(R.string.quest_word_skip_message)
			.setPositiveButton(R.string.yes, this)
			.setNegativeButton(R.string.no, null)
			.show()
	}

	override fun onClick(dialog: DialogInterface?, which: Int) {
		// This is the Yes button of the skip dialog, and it reveals the whole word the same way
		// the fail dialog does.
		binding.wordLayout.apply { openWord(questWordInfo, true) }
	}

	fun onShopClick(v: View?) {
		launcher?.launch(Intent(this, ActQuestShop::class.java))
	}

	override fun onActivityResult(result: ActivityResult) {
		// 27 is the binding id of the tokens property
		binding.info!!.apply { shopTokens = sp.getInt("tokens", 0); updateValue(shopTokens, 27, "tokens") }
	}

	fun onNextWordClick(v: View?) {
		val keyboard = binding.keyboard
		binding.textWord.setText("")
		// Each key view's id is its letter's char code, so every key can be reset to grey with its
		// plain background.
		keyboard.info.keys.set.forEach { l ->
			keyboard.findViewById<TextView>((l as Char).code).apply { setTextColor(keyboard.context.getColor(R.color.grey)); setBackgroundResource(R.drawable.key) }
		}
		val wordLayout = binding.wordLayout
		wordLayout.questWordInfo.apply {
			recreateWord()
			wordLayout.removeAllViews()
			// One letter box is added per letter of the new word, with its width computed from the
			// word length.
			for (i in word.indices) wordLayout.addTextView(wordLayout.computeLetterBoxWidth(word.length))
		}
	}

	fun showFailDialog() {
		binding.wordLayout.apply { openWord(questWordInfo, true) }
		AlertDialog.Builder(this)
			.setTitle(R.string.quest_word_title)
			.setMessage(R.string.quest_word_failed)
			.setPositiveButton("OK", null)
			.show()
	}

	fun onCheckWordClick(v: View?) {
		binding.apply {
			val info = info!!
			val userInput = textWord.text.toString().trim()
			val length = info.word.length

			// Input is trimmed first, and a wrong length costs no attempt.
			if (userInput.length != length) {
				HTML.showLongToast(this@ActQuestWord, getString(R.string.quest_short_word, length), false)
				return
			}

			val info2 = wordLayout.questWordInfo

			// An attempt is spent only while some remain. The comparison uppercases the input, so
			// case does not matter.
			if (info2.wordAttempts != 0) {
				info2.wordAttempts--
				info2.updateValue(info2.wordAttempts, 33, "word_attempts")

				if (info2.word == userInput.uppercase()) {
					// Every letter still hidden when the word is guessed counts twice
					info2.points = info2.points + wordLayout.openWord(info2, false) * 2
					info2.shopTokens += info2.points
					info2.updateValue(info2.shopTokens, 27, "tokens")
					HTML.showLongToast(this@ActQuestWord, getString(R.string.quest_word_completed), false)
					return
				}
			}

			// When no attempt was left to spend, or the guess was wrong, the message depends on
			// the attempts left and on the size of the key set.
			if (info.wordAttempts > 0)
				HTML.showShortToast(this@ActQuestWord, getString(R.string.quest_wrong_word), false)
			else if (info.wordAttempts == 0 && info.keys.set.size == 7) {
				// On failure the points are cleared before the word is revealed.
				info.points = 0
				showFailDialog()
			} else
				HTML.showShortToast(this@ActQuestWord, getString(R.string.quest_no_attempts_word), false)
		}
	}
}
