/*
 * Lists the player's ten skills with their levels, lets the player spend skill points on one
 * through a popup, and resets all skills once for free before later resets go through billing.
 * loadSkills rebuilds the list from Skills.skills and the props counters, and it runs on load,
 * after a reset and after each improvement, so the list follows every change. Both reset and
 * improve change props and then call Settings.save; improve also writes the new level to the
 * skills table.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.contentValuesOf

import com.lorriza.truefishing.billing.ActSkillsBilling
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.SkillPopupBinding
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.SkillItemAdapter
import com.lorriza.truefishing.widget.models.SkillItem
import com.google.firebase.crashlytics.internal.common.CommonUtils

class ActSkills : BaseActList(), AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    /**
     * Created only when a connection can be tried and null otherwise, so every use goes through ?.
     * and a paid reset does nothing without it.
     */
    var billing: ActSkillsBilling? = null

    override fun onPostCreate() {
        help_index = 16
        setContentView(R.layout.skills, R.drawable.skills_topic)
        lv.onItemClickListener = this
        if (CommonUtils.canTryConnection(this)) {
            billing = ActSkillsBilling(this)
            if (savedState) intent
        }
    }

    override suspend fun loadInfo() {
        loadSkills()
    }

    fun loadSkills() {
        updatePoints()
        val items = ArrayList<SkillItem>(10)
        val skillNames = resources.getStringArray(R.array.skill_names)
        // Skills.skills is read with a zero-based index while Skills.get takes the one-based skill
        // number, so i runs 1..10 and both lookups stay aligned.
        for (i in 1..10) {
            val ls = Skills.skills[i-1]
            items.add(SkillItem(
                ls,
                skillNames[i-1],
                Skills.get(i, ls.points)
            ))
        }
        lv.adapter = SkillItemAdapter(this, items)
    }

    fun updatePoints() =
        findViewById<TextView>(R.id.text).setText(getString(R.string.skill_points, props.skill_points, props.level))

    fun onResetSkillsClick(view: View) {
        // The first reset is free and sets skills_reset; after that the button starts a purchase
        // instead of showing the dialog.
        if (props.skills_reset) billing?.purchase()
        else AlertDialog.Builder(this)
            .setTitle(R.string.skill_reset)
            .setMessage(R.string.skill_reset_message)
            .setPositiveButton(R.string.yes, this)
            .setNegativeButton(R.string.no, null)
            .show()
    }

    override fun onClick(di: DialogInterface?, i: Int) {
        props.skills_reset = true
        // Every point is refunded by setting the pool to the level: level 7 gives 7 points,
        // whatever was spent before.
        props.skill_points = props.level
        Settings.save(this)
        Skills.resetSkills(this)
        HTML.showLongToast(this, getString(R.string.skill_reset_toast))
        loadSkills()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = parent?.adapter?.getItem(position) as SkillItem
        val binding = SkillPopupBinding.inflate(layoutInflater)
        // The popup is a square 85% of the screen side: in portrait, a width of 1080 pixels gives
        // 918 by 918.
        val size = (0.85 * if (landscape) window.decorView.height else window.decorView.width).toInt()
        val popup = PopupWindow(binding.root, size, size, true)
        popup.animationStyle = android.R.style.Animation_Dialog
        popup.showAtLocation(findViewById<View>(R.id.activity_layout), Gravity.CENTER, 0, 0)
        binding.item = item

        // The improve button gets a listener only when the bound layout shows it.
        if (binding.improve.visibility == View.VISIBLE)
            binding.improve.setOnClickListener { improveSkill(item); popup.dismiss() }
        binding.close.setOnClickListener { popup.dismiss() }
    }

    /**
     * Raises the skill one level. The new level costs its own number of skill points, as the popup
     * shows (2 to 3 costs 3); the popup offers improve only below 5 and with enough points.
     */
    fun improveSkill(item: SkillItem) {
        val skill = item.skill
        val cost = skill.points + 1
        skill.points = cost
        props.skill_points -= cost
        // Stores the new level rather than the cost; the two are the same number because the cost
        // equals the level reached.
        Skills.getBase(this).use { it.update("skills", contentValuesOf("points" to cost), "id = ?", arrayOf(skill.id.toString())) }
        Settings.save(this)
        loadSkills()
    }

    override fun onDestroy() {
        // Billing is released before the activity is torn down.
        billing?.dispose()
        billing = null
        super.onDestroy()
    }
}
