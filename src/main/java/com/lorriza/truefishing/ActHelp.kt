/*
 * Shows help as a list of titles or as a single help text, swapping layouts within one activity.
 * The page field records which of the two is shown, and selected holds the chosen entry, where -1
 * means the list. help_type picks the title set and the resource names of the texts, and entry 9
 * of the main list switches it to the clan set. Texts come from string resources or raw files, and
 * some entries open an external page instead.
 */
package com.lorriza.truefishing

import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.lorriza.truefishing.util.HTML

import okio.buffer
import okio.source

class ActHelp : BaseActList(), AdapterView.OnItemClickListener {
    var page = 0
    var selected = 0
    var clans_selected = false

    override fun onPostCreate() {
        // "main_help" (the support link of api ActAuth) is the main help.
        help_type = intent.getStringExtra("type")?.takeIf { it != "main_help" } ?: "main"
        // A missing extra gives -1, so the screen opens on the title list.
        selected = intent.getIntExtra("selected", -1)
        addOnBackPressedCallback {
            // From a text, back returns to the list, unless the text is clan entry 9 reached from
            // the main list; in every other case the activity finishes.
            if (page == 1 && !(clans_selected && selected == 9)) {
                selected = -1
                loadHelp()
            } else finish()
        }
        loadHelp()
    }

    /**
     * The drawable argument is ignored and help_topic is always used; on API 35 and later insets
     * are requested again after each layout swap.
     */
    override fun setContentView(layoutId: Int, drawableId: Int) {
        super.setContentView(layoutId, R.drawable.help_topic)
        if (Build.VERSION.SDK_INT >= 35)
            findViewById<View>(R.id.activity_layout).requestApplyInsets()
    }

    fun loadHelp() {
        if (selected != -1) loadText(selected)
        else {
            setContentView(R.layout.list, R.drawable.help_topic)
            page = 0
            val data = HTML.getAdapterData(
                this, "capture",
                when (help_type) {
                    "self_base" -> R.array.self_base_help_titles
                    "clan" -> R.array.clan_help_titles
                    else -> R.array.help_titles
                }
            )
            lv.adapter = SimpleAdapter(this, data, R.layout.help_item,
                arrayOf("capture"), intArrayOf(R.id.text))
            lv.onItemClickListener = this
        }
    }

    override suspend fun loadInfo() = loadHelp()

    fun loadText(position: Int) {
        setContentView(R.layout.help_view, R.drawable.help_topic)
        page = 1
        // Non-main sets look up a string resource named from the type and position: type clan with
        // position 3 gives clan_help_text_3.
        val text = if (help_type != "main") {
            val name = "${help_type}_help_text_${position}"
            HTML.getString(resources, name)
        } else when (position) {
            // Entries that open an external page yield null, and the elvis below returns before
            // any text is set.
            0 -> {
                HTML.openURL(this, "https://video.example/watch/intro")
                null
            }
            23 -> {
                HTML.openURL(this, "https://video.example/channel/main")
                null
            }
            // Entry 24 is read from a raw file only when the app language is ru; in any other
            // language it opens a page.
            24 -> if (App.INSTANCE.lang == "ru") loadFromRaw(R.raw.purchase_problems)
                else {
                    HTML.openURL(this, "https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=en")
                    null
                }
            25 -> loadFromRaw(R.raw.about)
            26 -> {
                HTML.openURL(this, "https://game.example/gamerules")
                null
            }
            27 -> {
                HTML.openURL(this, "https://game.example/privacy")
                null
            }
            28 -> loadFromRaw(R.raw.data_safety)
            29 -> loadFromRaw(R.raw.changelog)
            else -> "help_text_${position}".let { HTML.getString(resources, it) }
        } ?: return

        findViewById<TextView>(R.id.text).apply {
            // Text containing '<' is parsed as HTML and its links are made clickable; any other
            // text is set as it is.
            if ("<" !in text) this.text = text
            else {
                this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    fun loadFromRaw(resource: Int): String {
        val inputstream = resources.openRawResource(resource)
        // use closes the buffered source, and with it the resource stream, after the whole file
        // has been read as UTF-8.
        return inputstream.source().buffer().use {
            it.readUtf8()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Entry 9 of the main list opens no text; it reloads the list with the clan titles and
        // sets clans_selected for the back callback.
        if (position == 9 && help_type == "main") {
            help_type = "clan"
            clans_selected = true
            loadHelp()
        } else loadText(position)
    }
}
