package com.lorriza.truefishing

import android.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.lorriza.truefishing.util.HTML

/**
 * The help of a screen in a dialog instead of ActHelp (setting helpInDialog): the text of
 * act.help_index, or with no index the titles of act.help_type, each opening its text. Texts are
 * the resources ActHelp reads: "help_text_<n>" for main, "<type>_help_text_<n>" otherwise.
 */
class HelpDialog(private val act: BaseActivity) {
    init {
        if (act.help_index != -1) showText(act.help_index)
        else AlertDialog.Builder(act)
            .setItems(when (act.help_type) {
                "self_base" -> R.array.self_base_help_titles
                "clan" -> R.array.clan_help_titles
                else -> R.array.help_titles
            }) { _, which -> showText(which) }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    private fun showText(index: Int) {
        val name = if (act.help_type == "main") "help_text_$index" else "${act.help_type}_help_text_$index"
        val text = HTML.getString(act.resources, name)
        val dialog = AlertDialog.Builder(act)
            .setMessage(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT))
            .setPositiveButton(android.R.string.ok, null)
            .show()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
