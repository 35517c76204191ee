/*
 * Shows the achievements stored in the "achievements" table of AchievementsDB as a list, with each
 * entry's status. Tapping an entry reads that row's progress, total and status and opens a popup
 * with its image, description, award and a drawn progress bar. If the database or a query cannot
 * be opened while loading, fix deletes the database, opens it again, shows an error dialog and
 * closes the screen.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.AchievementItemAdapter
import com.lorriza.truefishing.widget.AchievementPopupWindow
import com.lorriza.truefishing.widget.models.QuestItem
import com.lorriza.truefishing.util.HTML

class ActAchievements : BaseActList(), AdapterView.OnItemClickListener {

    // Recreates the broken database and closes the screen once the error is confirmed
    fun fix(db: AchievementsDB) {
        deleteDatabase(db.databaseName)
        db.writableDatabase?.close()
        val close = { finish() }
        val errorAlert = AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(getString(R.string.error))
            .setPositiveButton("OK") { _, _ -> close() }
            .setCancelable(false)
        // If the dialog cannot be shown, the screen is closed at once, so the error never leaves
        // it open.
        runCatching {
            errorAlert.show()
        }.onFailure { close() }
    }

    override suspend fun loadInfo() {
        val db = AchievementsDB(this)
        val dbw = db.writableDatabase
        if (dbw == null) {
            fix(db)
            return
        }
        val cursor = DB.query(dbw, "achievements", arrayOf("status"))
        if (cursor == null) {
            fix(db)
            return
        }

        val names = HTML.getStringArray(this, R.array.achievement_names)
        val items = ArrayList<QuestItem>(cursor.count)
        // getInt is read before the first moveToNext, so this relies on DB.query returning a
        // cursor already on its first row. Row n becomes achievement id n with name index n - 1.
        // For example, a third row with status 1 gives QuestItem(3, 3, names[2]), and with any
        // other status it gives QuestItem(3, 0, names[2]).
        for (id in 1..cursor.count) {
            val status = if (cursor.getInt(0) == 1) id else 0
            items.add(QuestItem(id, status, names[id - 1]))
            cursor.moveToNext()
        }

        cursor.close()
        dbw.close()

        lv.adapter = AchievementItemAdapter(this, items)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // List position 0 is achievement id 1, matching the numbering used in loadInfo.
        val id = position + 1
        
        val dbw = AchievementsDB(this).writableDatabase
        if (dbw == null) return
        val cursor = DB.query(dbw, "achievements", arrayOf("progress", "total", "status"), "id = $id")
        if (cursor == null) {
            dbw.close()
            return
        }
        val progress = cursor.getInt(cursor.getColumnIndex("progress"))
        val total = cursor.getInt(cursor.getColumnIndex("total"))
        val status = if (cursor.getInt(cursor.getColumnIndex("status")) == 1) 1 else 0
        cursor.close()
        dbw.close()

        // With a 1080-pixel dimension and orientation_changed false, the width is 864.
        val owidth = (getScreenParameter(0) * if (orientation_changed) 0.6 else 0.8).toInt()
        val oheight = (getScreenParameter(1) * if (orientation_changed) 0.9 else 0.5).toInt()
        val wnd = AchievementPopupWindow(this, R.layout.achievement_popup, owidth, oheight)
        val res = resources
        wnd.contentView.findViewById<TextView>(R.id.title).text = res.getStringArray(R.array.achievement_names)[id - 1]

        // Unearned achievements ask for image 0 instead of their own id.
        val qid = if (status == 0) 0 else id
        val qbmp = OBBHelper.getInstance().getAchievImage(qid)

        // The progress bar is the empty image overlaid with the filled part of the full one
        val empty = BitmapFactory.decodeResource(res, R.drawable.progress_empty)
        val full = BitmapFactory.decodeResource(res, R.drawable.progress_full)
        val width = full.width
        val height = full.height
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // c is the number of filled columns. For example, progress 3 of total 10 on a 200-pixel
        // bar gives 60.
        val c = (progress.toDouble() / total * width).toInt()
        val filled = IntArray(c * height)
        // The whole empty image is copied first, so any columns that are not filled keep the empty
        // look.
        IntArray(width * height).also {
            empty.getPixels(it, 0, width, 0, 0, width, height)
            bmp.setPixels(it, 0, width, 0, 0, width, height)
        }
        if (c != 0) {
            // Using c as the stride copies only the leftmost c columns of the full image over the
            // empty one.
            full.getPixels(filled, 0, c, 0, 0, c, height)
            bmp.setPixels(filled, 0, c, 0, 0, c, height)
        }

        val formatter = GameEngine.getInstance().FORMATTER
        wnd.contentView.run {
            if (status != 0)
                findViewById<ImageView>(R.id.share).visibility = View.VISIBLE
            if (qbmp != null)
                findViewById<ImageView>(R.id.img).setImageBitmap(qbmp)
            findViewById<TextView>(R.id.description).text = res.getStringArray(R.array.achievement_descriptions)[id - 1]
            findViewById<ImageView>(R.id.progress).setImageBitmap(bmp)
            findViewById<TextView>(R.id.progress_text).text = "${formatter.format(progress)} / ${formatter.format(total)}"
            findViewById<TextView>(R.id.award).append(res.getStringArray(R.array.achievement_awards)[id - 1])
        }
        // The popup itself handles clicks on the share, award and image views.
        for (elem in intArrayOf(R.id.share, R.id.award, R.id.img))
            wnd.contentView.findViewById<View>(elem).setOnClickListener(wnd)
    }

    override fun onPostCreate() {
        setContentView(R.layout.list, R.drawable.achievement_topic)
        // Item taps on the list are routed to onItemClick.
        lv.onItemClickListener = this
    }
}
