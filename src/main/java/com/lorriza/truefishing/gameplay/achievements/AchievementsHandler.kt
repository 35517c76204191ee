/*
 * Updates achievement rows against a new value and collects the ids that reach their total in that
 * call. The overload that takes a Context opens the database, runs that update, shows a top toast
 * with image and name for each new completion, logs it through sendPurchase and closes the
 * database. checkMoney applies the current balance to ids 1 to 7, and getCardsCount counts
 * collection cards by tier for the achievement backfill.
 */
package com.lorriza.truefishing.gameplay.achievements

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.collection.MutableIntList
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.PurchaseLogger.sendPurchase
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML

object AchievementsHandler {
    /**
     * param is an absolute value, or -1 to add one to the stored progress; with total 100 and
     * progress 40, -1 stores 41, while 150 completes the row, stores 100 and adds its id to the
     * result.
     */
    fun check(context: Context, db: SQLiteDatabase,
              idStart: Int, idEnd: Int, param: Int): MutableIntList {
        // A single id is matched with equality, a range with an inclusive BETWEEN; a null cursor
        // gives an empty list.
        val global = DB.query(db, "achievements", null, if (idStart == idEnd)
            "id = $idStart" else
            "id BETWEEN $idStart AND $idEnd")
                ?: return MutableIntList(0)

        val count = global.count
        val passed = MutableIntList(count)
        val progress = global.getColumnIndex("progress")
        val total = global.getColumnIndex("total")
        val status = global.getColumnIndex("status")

        val cv = ContentValues(2)

        do {
            // Column 0 is id, the first column of the table AchievementsDB creates.
            val id = global.getInt(0)
            var st = false

            // Completed rows are left alone: clearing cv keeps them from being written.
            if (global.getInt(status) == 0) {
                // -1 means "increment the stored progress by one"
                var checked = if (param == -1) {
                    global.getInt(progress) + 1
                } else param

                val t = global.getInt(total)

                if (checked >= t) {
                    st = true
                    AchievementItems.give(id)
                    passed.add(id)
                    checked = t
                }
                // An absolute param replaces the stored progress rather than adding to it.
                cv.put("progress", checked)
                cv.put("status", if (st) 1 else 0)
            } else cv.clear()

            if (cv.size() > 0) {
                try {
                    // If the update fails, the row keeps its old values and the loop moves on to
                    // the next row.
                    db.update("achievements", cv, "id = $id", null)
                } catch (ignored: Exception) {
                }
            }
        } while (global.moveToNext())

        global.close()
        return passed
    }

    fun check(context: Context, idStart: Int, idEnd: Int, param: Int, showToast: Boolean) {
        // Without a database, no achievement is checked and no toast is shown.
        val db = AchievementsDB(context).writableDatabase ?: return
        val id = check(context, db, idStart, idEnd, param)
        val count = id.size

        if (showToast && count != 0) {
            val names = HTML.getStringArray(context, R.array.achievement_names)

            (0 until count).forEach {
                // Ids are 1-based while the names array is 0-based.
                val name = names[id[it] - 1]
                val lay = View.inflate(context, R.layout.achievement_toast, null)
                lay.findViewById<ImageView>(R.id.img)
                        .setImageBitmap(AssetsHelperImpl.getInstance().getAchievementImage(id[it]))
                lay.findViewById<TextView>(R.id.name).text = name
                val toast = Toast(context)

                // A failure while setting up or showing the toast is swallowed, so the purchase
                // log below still runs.
                runCatching {
                    toast.setGravity(Gravity.TOP, 0, 0)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = lay
                    lay.setOnClickListener { toast.cancel() }
                    toast.show()
                }

                sendPurchase(context, "Получено достижение: $name")
            }
        }

        // Closes the database that this overload opened itself.
        db.close()
    }

    fun checkMoney(context: Context) {
        check(context, 1, 7, GameEngine.balance, true)
    }

    /**
     * Bronze is ids below 21, silver 21 to 35 and gold above 35, each counting only rows whose
     * number is above -1; an unknown type gives 0 and a failed query is reported and gives -1.
     */
    fun getCardsCount(db: SQLiteDatabase, type: String): Int {
        val selection = when (type) {
            "bronze" -> "id < 21 AND number > -1"
            "silver" -> "id BETWEEN 21 AND 35 AND number > -1"
            "gold" -> "id > 35 AND number > -1"
            else -> return 0
        }

        return try {
            DatabaseUtils.queryNumEntries(db, "collections", selection).toInt()
        } catch (e: Exception) {
            HTML.report(e)
            -1
        }
    }
}
