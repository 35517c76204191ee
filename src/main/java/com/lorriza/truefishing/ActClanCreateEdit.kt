/*
 * Screen for creating a new clan or editing the current one (tag, name, description, tag colour),
 * with the mode picked in onPostCreate from the "action" intent extra. Button handlers check the
 * fields and then start one of the inner background tasks, which call Auth and on success update
 * props.clan and close the screen. Paid actions (new tag, tag colour, creation) go ahead only
 * while a matching key is present in the "settings" preferences. If the key is absent, they call
 * billing.purchase with that key instead, and a successful task removes the key again.
 */
package com.lorriza.truefishing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.lorriza.truefishing.dialogs.ProgressDialogTask

import com.lorriza.truefishing.billing.ActPremiumBilling
import com.lorriza.truefishing.dialogs.DownloadDialog
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.Clan
import com.lorriza.truefishing.widget.ColorPicker

import java.util.Locale

@Suppress("PrivatePropertyName")
class ActClanCreateEdit : BaseActivity(), DialogInterface.OnClickListener {
    /**
     * Byte codes telling EditTagDialog which request to send; only EDIT_TAG is visible outside the
     * class.
     */
    companion object {
        private const val NEW_CREATING: Byte = 3
        const val EDIT_TAG: Byte = 0
        private const val EDIT_DESCRIPTION: Byte = 1
        private const val EDIT_NAME: Byte = 2
    }

    /**
     * Sends one clan edit, or the creation pre-request, chosen by kind, and handles the outcome on
     * the activity.
     */
    inner class EditTagDialog : DownloadDialog {
        private val new_tag: CharSequence
        private val kind: Byte

        /**
         * For NEW_CREATING the value is the name field's live Editable; for any other kind it is
         * the upper-cased tag String.
         */
        constructor(kind: Byte) : super(this@ActClanCreateEdit) {
            this.kind = kind
            new_tag = if (kind == NEW_CREATING) name.text else getTagText()
        }

        constructor(new_tag: String, kind: Byte) : super(this@ActClanCreateEdit) {
            this.kind = kind
            this.new_tag = new_tag
        }

        /**
         * Kinds other than the three edit codes fall to the creation pre-request, which takes the
         * tag and the name Editable held in new_tag.
         */
        override suspend fun doInBackground(): Any? = when (kind) {
            EDIT_TAG -> Auth.editClan("tag", new_tag as String)
            EDIT_DESCRIPTION -> Auth.editClan("description", new_tag as String)
            EDIT_NAME -> Auth.editClan("name", new_tag as String)
            else -> Auth.createClanRequest(getTagText(), new_tag as Editable)
        }

        override fun onPostExecute() {
            this@ActClanCreateEdit.apply {
                when (kind) {
                    EDIT_TAG -> {
                        // Removing the key uses up the paid tag change, so the next tag edit goes
                        // through purchase again.
                        sp.edit().remove("clan_edit_tag").apply()
                        props.clan!!.tag = new_tag as String
                        finish()
                    }
                    EDIT_DESCRIPTION -> {
                        HTML.showLongToast(this, getString(R.string.clan_edit_sent))
                        finish()
                    }
                    EDIT_NAME -> {
                        HTML.showLongToast(this, getString(R.string.clan_edit_sent))
                        finish()
                    }
                    else -> {
                        // The pre-request succeeded; the actual creation runs only if the
                        // "clan_create" purchase key is held, otherwise a purchase is started.
                        if (sp.contains("clan_create"))
                            CreateClanDialog().execute()
                        else
                            billing?.purchase("clan_create")
                    }
                }
            }
        }
    }

    /**
     * Performs the actual clan creation with the values read from the form.
     */
    inner class CreateClanDialog : ProgressDialogTask<Any?>(this@ActClanCreateEdit, R.string.please_wait, R.string.clan_create_msg) {
        /**
         * Name, description and the closed flag are read when the task is built, so edits made
         * while it runs are not sent.
         */
        private val clan_name: String = name.text.toString().trim()
        private val clan_description: String = description.text.toString().trim()
        private val closed: Boolean

        init {
            closed = findViewById<CheckBox>(R.id.closed).isChecked
        }

        override suspend fun doInBackground(): Any? {
            return Auth.createClan(getTagText(), clan_name, clan_description, tag_color.color, closed)
        }

        override fun onPostExecute(o: Any?) {
            val activity = this@ActClanCreateEdit
            // A null result leaves the screen open and keeps the "clan_create" key unused.
            val result = o as Clan? ?: return
            activity.sp.edit().remove("clan_create").apply()
            HTML.showLongToast(activity, activity.getString(R.string.clan_create_toast))
            activity.props.clan = result
            // The "created" extra tells the caller that a clan now exists.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("created", true))
            activity.finish()
        }
    }

    /**
     * Sends the colour chosen in the tag-colour dialog and stores it on the local clan when it
     * succeeds.
     */
    inner class EditTagColorDialog : DownloadDialog(this@ActClanCreateEdit) {
        override suspend fun doInBackground(): Any? {
            return Auth.editTagColor(tag_color.color)
        }

        override fun onPostExecute() {
            val activity = this@ActClanCreateEdit
            activity.sp.edit().remove("clan_edit_tag_color").apply()
            activity.props.clan!!.tag_color = activity.tag_color
            activity.finish()
        }
    }

    private lateinit var name: EditText
    private lateinit var tag: EditText
    private lateinit var description: EditText

    /**
     * Set when the activity is constructed; onPostCreate overwrites it in edit mode, and the
     * colour dialog changes it.
     */
    private var tag_color: Clan.TagColor = props.clan?.tag_color ?: Clan.TagColor(-1)
    lateinit var sp: SharedPreferences
    var edit: Boolean = false

    /**
     * Tags are compared and sent upper-cased with Locale.ROOT, so "ab-1" and "AB-1" count as the
     * same tag.
     */
    private fun getTagText() = tag.text.toString().toUpperCase(Locale.ROOT)

    /**
     * The tag field is checked untrimmed and every other field trimmed. On success the trimmed
     * text is written back into the field and its error is cleared; on failure the field shows the
     * not-filled error.
     */
    private fun isInvalid(et: EditText, block: (CharSequence) -> Boolean): Boolean {
        var str = if (et.id == R.id.tag) et.text else et.text.trim()
        return if (block(str)) {
            et.error = getString(R.string.error_not_filled)
            true
        } else {
            et.setText(str)
            et.error = null
            false
        }
    }

    /**
     * Examples: "AB" fails on length, "A-B_C" has two separators, "A123" has three digits, and
     * "AB-12" passes.
     */
    private fun isInvalidTag(et: EditText, str: String): Boolean {
        var invalid = str.length < 3 || str.count { it == '-' || it == '_' } > 1 || str.count { it.isDigit() } > 2
        et.error = if (invalid) getString(R.string.clan_tag_error) else null
        return invalid
    }

    fun onEditTagClick(v: View) {
        if (isDialogOpened())
            return
        val tag = getTagText()
        if (isInvalidTag(this.tag, tag))
            return

        // An unchanged tag sends nothing and does not use up a purchase.
        if (tag == props.clan!!.tag)
            return

        if (sp.contains("clan_edit_tag"))
            EditTagDialog(EDIT_TAG).execute()
        else
            billing?.purchase("clan_edit_tag")
    }

    /**
     * Name edits have no purchase gate and are sent only if the trimmed name differs from the
     * stored one.
     */
    fun onEditNameClick(v: View) {
        if (isDialogOpened())
            return

        if (isInvalid(name) { it.isBlank() })
            return

        val name = name.text.toString().trim()
        if (name != props.clan!!.name)
            EditTagDialog(name, EDIT_NAME).execute()
    }

    fun onEditDescriptionClick(v: View) {
        if (isDialogOpened())
            return

        // Same check as isInvalid, written inline: trim unless the view is the tag field, reject
        // blank, otherwise write the text back and clear the error.
        val description = if (description.id == R.id.tag) description.text else description.text.trim()
        if (description.isBlank()) {
            this.description.error = getString(R.string.error_not_filled)
            return
        }
        this.description.setText(description)
        this.description.error = null

        val description_str = this.description.text.toString().trim()
        if (description_str != props.clan!!.description)
            EditTagDialog(description_str, EDIT_DESCRIPTION).execute()
    }

    fun onCreateClick(v: View) {
        if (isDialogOpened())
            return

        var invalid = isInvalidTag(tag, getTagText())
        // The non-short-circuit or runs every check, so all invalid fields show their errors after
        // a single tap.
        invalid = invalid or isInvalid(name) { it.isBlank() }
        val description = if (description.id == R.id.tag) description.text else description.text.trim()
        if (description.isBlank()) {
            this.description.error = getString(R.string.error_not_filled)
            invalid = true
        } else {
            this.description.setText(description)
            this.description.error = null
        }
        if (invalid)
            return

        // Creation starts with the pre-request; CreateClanDialog runs only after it finishes.
        EditTagDialog(NEW_CREATING).execute()
    }

    /**
     * Shows a sample chat line with the tag in its current colour and lets the user preview
     * palette colours before confirming.
     */
    fun onTagColorClick(v: View) {
        val tag = getTagText()
        val old_color = tag_color

        var msg = HTML.player(props.online_nick, tag, props.moderator, false, color = tag_color.hex)
        msg += getString(R.string.clan_tag_color_hello)
        // The fixed timestamp belongs only to the preview line.
        msg = HTML.logMessage("10:00", msg)

        // replace the first quoted value with "#"
        msg = msg.replaceRange(msg.indexOf('"', 0) + 1, msg.indexOf('"', msg.indexOf('"', 0) + 1), "#").removeSuffix("<br/>\n")
        val color_pos = msg.indexOf("color", 0)
        // bounds of the 7-character value that follows color="
        val start = color_pos + 7
        val end = color_pos + 14

        @SuppressLint("InflateParams")
        val v = layoutInflater.inflate(R.layout.clan_tag_color, null)
        val button = v.findViewById<Button>(R.id.tag_color)
        val tv = v.findViewById<TextView>(R.id.chat_text)

        val mText = Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT, null, null)
        tv.text = mText
        button.text = "[$tag]"
        button.setTextColor(tag_color.color)
        button.setOnClickListener {
            val picker = ColorPicker(this)
            val color = tag_color.color
            val array = resources.obtainTypedArray(R.array.tag_colors)
            for (i in 0 until array.length()) {
                val item = array.getColor(i, 0)
                picker.colors.add(ColorPicker.ColorInfo(item, color == item))
            }
            array.recycle()
            picker.columns = 7
            // Each pick overwrites the same fixed range, so earlier previews are replaced rather
            // than added to. The offsets stay correct only while every hex string has exactly
            // seven characters.
            picker.listener = { picked: Int ->
                tag_color = Clan.TagColor(picked)
                msg = msg.replaceRange(start, end, tag_color.hex)
                tv.text = Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT, null, null)
                button.setTextColor(picked)
            }
            picker.show()
        }

        // OK goes to this activity's onClick; Cancel and back both restore the colour that was set
        // before the dialog opened.
        with (AlertDialog.Builder(this)) {
            setView(v)
            setPositiveButton("OK", this@ActClanCreateEdit)
            setNeutralButton(android.R.string.cancel) { _, _ -> tag_color = old_color }
            setOnCancelListener { tag_color = old_color }
            show()
        }
    }

    /**
     * Edit mode copies the stored clan into the fields and opens the billing connection. Create
     * mode only binds the empty form.
     */
    override fun onPostCreate() {
        if (intent.getStringExtra("action") == "edit") {
            help_type = "clan"
            setContentView(R.layout.clan_edit, R.drawable.clan_edit_topic)
            edit = true

            sp = getSharedPreferences("settings", MODE_PRIVATE)

            tag = findViewById(R.id.tag)
            name = findViewById(R.id.name)
            description = findViewById(R.id.description)

            props.clan!!.let {
                tag_color = it.tag_color
                tag.setText(it.tag)
                name.setText(it.name)
                description.setText(it.description)
            }
            // Reuses the client built in onCreate and creates one only if none exists.
            val billing = billing ?: ActPremiumBilling(this).also { this.billing = it }
            billing.client?.startConnection(billing)
        } else {
            help_type = "clan"
            edit = false
            setContentView(R.layout.clan_create, R.drawable.clan_create_topic)

            sp = getSharedPreferences("settings", MODE_PRIVATE)

            tag = findViewById(R.id.tag)
            name = findViewById(R.id.name)
            description = findViewById(R.id.description)
        }
    }

    /**
     * In edit mode the colour is sent only with the purchase key present. In create mode it only
     * tints the button, and tag_color is sent later by CreateClanDialog.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        if (edit) {
            if (sp.contains("clan_edit_tag_color"))
                EditTagColorDialog().execute()
            else
                billing?.purchase("clan_edit_tag_color")
        } else
            findViewById<TextView>(R.id.tag_color_button).setTextColor(tag_color.color)
    }

    /**
     * Creates the billing helper before onPostCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (billing == null)
            billing = ActPremiumBilling(this)
    }

    private var billing: ActPremiumBilling? = null
}
