/*
 * Builds this screen's quest list and opens the matching screen when an entry is tapped. loadInfo
 * first adds up to four fixed entries, each gated by a flag on props. On the IO dispatcher it then
 * reads the quest files under filesDir/quests, keeps the eligible ones and sorts the combined
 * list. onItemClick maps the tapped id to a fixed screen or to the general description screen and
 * launches it through launcher; onActivityResult then marks this screen's own result as OK.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.widget.adapters.QuestItemAdapter
import com.lorriza.truefishing.widget.models.QuestItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActQuests : BaseActList(), AdapterView.OnItemClickListener, ActivityResultCallback<ActivityResult> {
    
    public override suspend fun loadInfo() {
        val items = ArrayList<QuestItem>()
        if (props.clanQuest.isRegistered)
            items.add(QuestItem(Quest.CLAN, R.drawable.quest_icon_active, getString(R.string.clan_quest)))
        if (props.add_quest != 0)
            items.add(QuestItem(Quest.ADD_FISH, R.drawable.quest_icon_active, getString(R.string.self_base_add_fish_title)))
        if (props.del_quest != 0)
            items.add(QuestItem(Quest.REMOVE_FISH, R.drawable.quest_icon_active, getString(R.string.self_base_remove_fish_title)))
        if (props.isAction())
            items.add(QuestItem(Quest.WORD, R.drawable.quest_icon_active, getString(R.string.quest_word_title)))
        withContext(Dispatchers.IO) {
            val path = "$filesDir/quests"
            // If the folder cannot be listed, the block exits here, so the sort below is skipped
            // and the fixed entries keep their insertion order.
            val files = File(path).listFiles(FileUtils.FILE_FILTER) ?: return@withContext
            for (file in files) {
                val q = Quest.deserialize(file) ?: continue
                // A quest is dropped when its lvl is above the player's level or it has ended;
                // with level 4 a quest of lvl 5 is hidden, and one of lvl 4 is kept.
                if (props.level < q.lvl || q.ended()) continue
                // A follow-up quest is shown only once its previous quest has ended
                val pq = if (q.prev_id == 0) null else Quest.deserialize(path, q.prev_id)
                // A quest with a nonzero prev_id whose predecessor file fails to deserialize stays
                // hidden, as does one whose predecessor has not ended.
                if (q.prev_id == 0 || pq != null && pq.ended()) {
                    val imgRes = when (q.status) {
                        "ACTIVE" -> R.drawable.quest_icon_active
                        "INACTIVE" -> R.drawable.quest_icon_inactive
                        else -> R.drawable.quest_icon_completed
                    }
                    items.add(QuestItem(q.id, imgRes, q.name))
                }
            }
            items.sort()
        }
        // This runs after withContext returns, on the caller's dispatcher rather than the IO one.
        lv.adapter = QuestItemAdapter(this, items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerForActivityResult(this)
    }

    /**
     * Any returned result, including a cancelled one, sets RESULT_OK here.
     */
    override fun onActivityResult(result: ActivityResult?) {
        setResult(Activity.RESULT_OK)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Ids equal to the fixed Quest constants pick their own screens; any other id is passed on
        // as quest_id.
        val intent: Intent = when (id.toInt()) {
            Quest.CLAN -> Intent(this, ActClanQuestDescription::class.java)
            Quest.ADD_FISH -> Intent(this, ActSelfBaseQuestDescription::class.java).putExtra("action", "add")
            Quest.REMOVE_FISH -> Intent(this, ActSelfBaseQuestDescription::class.java).putExtra("action", "remove")
            Quest.WORD -> Intent(this, ActQuestWord::class.java)
            else -> Intent(this, ActQuestDescription::class.java).putExtra("quest_id", id.toInt())
        }
        launcher?.let {
            // The landscape flag from this screen's intent goes to every target except the word
            // quest; when launcher is null, nothing opens.
            if (id != Quest.WORD.toLong())
                intent.putExtra("landscape", this.intent.getBooleanExtra("landscape", false))
            it.launch(intent)
        }
    }

    override fun onPostCreate() {
        help_index = 5
        setContentView(R.layout.list, R.drawable.quest_topic)
        lv.onItemClickListener = this
    }
}
