/*
 * Runs one of several small jobs, chosen by classId, each tied to one owner object: redrawing the
 * hub stats, calling FishSale for the owner, resetting finished quests, rewriting quest titles and
 * texts in the current language, collecting the active quest ids of a location, and setting the
 * client's clock from an NTP exchange. invoke builds a fresh instance through create, which casts
 * the owner to the type its classId needs. It then runs invokeSuspend on that instance right away
 * with a Unit result. invokeSuspend makes no suspending calls: each branch does its work on the
 * calling thread and returns its value directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.lorriza.truefishing

import android.os.SystemClock

import androidx.databinding.FishSale
import androidx.media3.extractor.PositionHolder

import com.lorriza.truefishing.dialogs.ResetQuestsDialog
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.NTPTimeChecker
import com.google.firebase.sessions.settings.SessionConfigs

import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Arrays

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * owner is held as Any and cast per classId, so an owner of the wrong type for its classId throws
 * ClassCastException in create or invokeSuspend. The arity 2 given to SuspendLambda matches the
 * two-argument invoke.
 */
internal class ActMainCoroutine(
    private val owner: Any,
    completion: Continuation<Any?>?,
    private val classId: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Classes 0 and 5 drop the job's result and return Unit. The others return whatever
     * invokeSuspend produced, and any other classId casts both the argument and the result to
     * SessionConfigs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
                return kotlin.Unit
            }
            1 -> return (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
            2 -> return (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
            3 -> return (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
            4 -> return (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
            5 -> {
                (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
                return kotlin.Unit
            }
            6 -> return (create(p1, p2 as Continuation<*>) as ActMainCoroutine).invokeSuspend(Result.success(kotlin.Unit))
            else -> return (create(p1 as SessionConfigs, p2 as Continuation<*>) as ActMainCoroutine)
                    .invokeSuspend(Result.success(kotlin.Unit)) as SessionConfigs
        }
    }

    /**
     * Each call makes a new instance with the same owner and classId, so the same job can be
     * started more than once; an owner not of the type listed for its classId throws here.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<kotlin.Unit> {
        val continuation = completion as Continuation<Any?>
        return when (classId) {
            0 -> ActMainCoroutine(owner as ActMain, continuation, 0)
            1 -> ActMainCoroutine(owner as ActFishSale, continuation, 1)
            2 -> ActMainCoroutine(owner as BaseActivity, continuation, 2)
            3 -> ActMainCoroutine(owner as ResetQuestsDialog, continuation, 3)
            4 -> ActMainCoroutine(owner as App, continuation, 4)
            5 -> ActMainCoroutine(owner as BaseActLocation, continuation, 5)
            6 -> ActMainCoroutine(owner as NTPTimeChecker, continuation, 6)
            else -> ActMainCoroutine(owner as SessionConfigs, continuation, 7)
        } as Continuation<kotlin.Unit>
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failure if the continuation was resumed with one; invoke passes
        // success(Unit).
        result.getOrThrow()
        // The file filter shared by the quest-directory listings in classes 3 and 5.
        val lambda = HTML.FILE_FILTER

        when(classId) {
            0 -> {
                val a_main = owner as ActMain
                // Skipped until ActMain has finished onPostCreate, because updateStats looks up
                // views from the layout set there.
                if (a_main.initialized) a_main.updateStats()
                return kotlin.Unit
            }

            1 -> return FishSale.getFishes(owner as ActFishSale)
            // The fish list is read for the same owner and passed straight to saleFish, and
            // saleFish's result is returned.
            2 -> return FishSale.saleFish(owner as BaseActivity, FishSale.getFishes(owner))
            3 -> {
                val quests_dir = File((owner as ResetQuestsDialog).mContext.filesDir, "quests")
                // A missing or unreadable directory makes listFiles return null, and the job
                // returns false. Quests with id 0 or below, and files that fail to deserialize,
                // are left out of the check.
                quests_dir.listFiles(lambda)?.let { files ->
                    val quests = files.mapNotNull { file -> Quest.deserialize(file) }.filter { it.id > 0 }
                    // Quests are reset only when every one of them has ended
                    if (!quests.all { it.ended() }) return null
                    // all() is true on an empty list, so with no positive-id quests the directory
                    // is still emptied and refilled. A single unfinished quest makes the job
                    // return null and leaves every file as it was.
                    HTML.deleteFiles(quests_dir)
                    return QuestBase.copyQuestsToFiles(null, 899)
                } ?: return false
            }
            4 -> {
                // Two passes. First the special files 0 and -3 to -10 get their name and
                // description from string resources. Then the numbered quests 1..n get NPC name,
                // name and description from quests.db for app.lang. Each quest that deserializes
                // is written back to the same file, and missing files are skipped.
                val app = owner as App
                val names = app.resources
                val path = "${app.filesDir}/quests/"
                (0 downTo -10).forEach {
                    // Files -1 and -2 are skipped; every other id from 0 down to -10 is tried.
                    if (it == -2 || it == -1) return@forEach
                    val file = File(path + it + ".bin")
                    Quest.deserialize(file)?.let { quest ->
                        when (it) {
                            0 -> {
                                quest.name = app.getString(R.string.quest_daily)
                                quest.descr = app.getString(R.string.quest_daily_description)
                            }
                            in -5..-3 -> {
                                // The number shown is -quest.id-2, so a quest with id -3 shows 1
                                // and one with id -5 shows 3.
                                quest.name = app.getString(R.string.quest_custom_daily_title, -quest.id-2)
                                quest.descr = app.getString(R.string.quest_custom_daily_description)
                            }
                            in -8..-6 -> {
                                // Worked: it = -6 gives num 1 and reward index 0, and it = -8
                                // gives num 3 and index 2. numbersQ[0] is the count put into the
                                // gold flakes plural.
                                val num = -it-5
                                val golden = HTML.getQuantity(app, R.plurals.gold_flakes, quest.numbersQ[0].toInt())
                                val fish = names.getStringArray(R.array.quest_custom_final_reward)[-it-6]
                                quest.name = app.getString(R.string.quest_custom_final_title, num)
                                quest.descr = app.getString(R.string.quest_custom_final_description, golden, fish)
                            }
                            -9 -> {
                                quest.name = app.getString(R.string.quest_new_year_title)
                                quest.descr = app.getString(R.string.quest_new_year_description)
                            }
                            -10 -> {
                                quest.name = app.getString(R.string.quest_puzzle_title)
                                quest.descr = app.getString(R.string.quest_puzzle_description)
                            }
                        }
                        quest.serialize(file)
                    }
                }
                // A null database skips the second pass, and the job returns null.
                DBHelper(app, "quests.db", 1).writableDatabase?.use { db ->
                    val lang = app.lang
                    // The columns are picked by language suffix, so indexes 0, 1 and 2 of each row
                    // are the NPC name, name and description read below.
                    val sel = arrayOf("npc_name_$lang", "name_$lang", "description_$lang")
                    DB.query(db, "quests", sel, null, null, null)?.use { cursor ->
                        for (id in 1..cursor.count) {
                            val file = File("$path$id.bin")
                            Quest.deserialize(file)?.let { quest ->
                                quest.npc_name = cursor.getString(0)
                                quest.name = cursor.getString(1)
                                quest.descr = cursor.getString(2)
                                quest.serialize(file)
                            }
                            cursor.moveToNext()
                        }
                        // Unit is returned only when the query gave a cursor; a null cursor falls
                        // through to return null.
                        return kotlin.Unit
                    }
                }
                return null
            }
            5 -> {
                val act = owner as BaseActLocation
                // The list is rebuilt from scratch, so quests that are no longer active drop out.
                // A null listing leaves it empty.
                act.quests.clear()
                File(act.filesDir, "quests").listFiles(lambda)?.let { files ->
                    files.mapNotNull { file -> Quest.deserialize(file) }.filter { it.active() }.forEach {
                        act.quests.add(it.id)
                    }
                }
                return kotlin.Unit
            }
            6 -> {
                // The measured time goes into client.position. The job returns true when the
                // exchange finishes and false on any exception, including the 10-second receive
                // timeout.
                val client = (owner as NTPTimeChecker).client
                return try {
                    val address = InetAddress.getByName("pool.ntp.org")
                    DatagramSocket().use { socket ->
                        socket.soTimeout = 10000
                        val buf = ByteArray(48)
                        val packet = DatagramPacket(buf, buf.size, address, 123)
                        buf[0] = 0x1B // NTP request header
                        // Wall-clock time goes into the packet. elapsedRealtime is taken at the
                        // same moment so the reply time can be measured on a clock that changes to
                        // wall time do not move.
                        val currentTime = System.currentTimeMillis()
                        val elapsedTime = SystemClock.elapsedRealtime()
                        // A zero wall clock leaves transmit bytes 40..47 as zeros; otherwise they
                        // carry the local send time.
                        if (currentTime == 0.toLong()) Arrays.fill(buf, 40, 48, 0.toByte())
                        else {
                            val secs = currentTime / 1000
                            val ms = currentTime - secs * 1000
                            // Seconds since 1900, the NTP epoch
                            var seconds = (secs + 2208988800L).toInt()
                            // Big-endian: the highest byte of seconds goes first, at offset 40.
                            buf[40] = (seconds shr 24 and 0xff).toByte()
                            buf[41] = (seconds shr 16 and 0xff).toByte()
                            buf[42] = (seconds shr 8 and 0xff).toByte()
                            buf[43] = (seconds and 0xff).toByte()
                            // Convert ms to fraction
                            val fraction = ms * 0x100000000L / 1000
                            // Fraction bytes, the last one is random
                            buf[44] = (fraction shr 24 and 0xff).toByte()
                            buf[45] = (fraction shr 16 and 0xff).toByte()
                            buf[46] = (fraction shr 8 and 0xff).toByte()
                            buf[47] = (Math.random() * 255.0).toInt().toByte()
                        }
                        socket.send(packet)
                        socket.receive(DatagramPacket(buf, buf.size))
                        // responseTime is the local wall time at the reply, built as the send time
                        // plus elapsed real time. For example, sent at 1,000,000 ms with 40 ms
                        // elapsed gives 1,000,040.
                        val responseTime = SystemClock.elapsedRealtime() - elapsedTime + currentTime
                        val mode = buf[0].toInt() and 0x7
                        val stratum = buf[1].toInt() and 0xff
                        val originate = PositionHolder.readTimeStamp(buf, 24)
                        val receive = PositionHolder.readTimeStamp(buf, 32)
                        val transmit = PositionHolder.readTimeStamp(buf, 40)
                        // The top two bits of byte 0, the mode, the stratum and the transmit time
                        // are handed to checkValidServerReply. Any exception it throws lands in
                        // the catch, and the job returns false.
                        PositionHolder.checkValidServerReply(((buf[0].toInt() shr 6) and 0x3).toByte(), mode.toByte(), stratum, transmit)
                        // The offset is the mean of (receive - originate) and (transmit -
                        // responseTime). Worked: originate 1000, receive 1100, transmit 1105 and
                        // responseTime 1010 give (100 + 95) / 2 = 97, so position becomes 1107.
                        val clockOffset = (receive - originate + (transmit - responseTime)) / 2
                        client.position = responseTime + clockOffset
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            }
            else -> return owner as SessionConfigs
        }
    }
}
