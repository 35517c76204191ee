/*
 * Companion helpers here mostly act on the shared GameEngine singleton and on resource arrays read
 * by index. addMoney, addPremium and addPuzzlePiece change balance, premium expiry or exp and then
 * refresh or save. giveItem routes a shop id through getMiscItem, then the money and premium id
 * arrays, then getItem, and shows one toast at the end. getItem and the set branches rely on
 * parallel ids, names and props arrays that share an index, and the list popups put the equipped
 * item at index 0 after sorting. The ad-signal functions build JSON objects through the shared zzk
 * and zzl helpers, and the loader thread and class loader are cached in the two volatile fields,
 * filled lazily in the order zza, zzb_3, zzc under the Room class lock.
 */
package androidx.room

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.res.Resources
import android.database.DatabaseUtils
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertController
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.ResolvableFuture
import androidx.databinding.ViewDataBinding
import androidx.tracing.Trace

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Quest
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.ImproveTacklePopupBinding
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda0`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda1`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda2`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda3`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda4`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda5`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda7`
import com.lorriza.truefishing.dialogs.`Popups$$ExternalSyntheticLambda8`
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.Rod
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.NewYearQuest
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.util.BackSounds
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.widget.`ColorPicker$$ExternalSyntheticLambda0`
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.BaitItemAdapter
import com.lorriza.truefishing.widget.adapters.HookItemAdapter
import com.lorriza.truefishing.widget.adapters.ShopItemAdapter
import com.lorriza.truefishing.widget.models.FishPriceItem
import com.lorriza.truefishing.widget.models.HookList
import com.lorriza.truefishing.widget.models.ShopItem
import com.lorriza.truefishing.widget.models.SkillItem
import com.google.android.gms.ads.internal.client.zzay
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.internal.util.zzs
import com.google.android.gms.internal.ads.zzbbr
import com.google.android.gms.internal.ads.zzcaa
import com.google.android.gms.internal.ads.zzfbe
import com.google.android.gms.internal.ads.zzfqq
import com.google.android.gms.internal.ads.zzfrt
import com.google.android.gms.internal.ads.zzhx
import com.google.android.gms.tasks.zzw
import com.google.firebase.firestore.util.Listener

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.TuplesKt

import kotlinx.coroutines.DeferredCoroutine
import kotlinx.coroutines.sync.`MutexImpl$onSelectCancellationUnlockConstructor$1$1`

import okhttp3.RequestBody

import okio.AsyncTimeout.Watchdog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The companion holds static helpers for the game (currency, premium time, items, popups, toasts),
 * for a cached loader thread and class loader, and for ad view signals collected as JSON.
 */
abstract class Room {
    /**
     * Subclasses implement these three members. No companion function below calls them, so the
     * companion works without any Room instance.
     */
    abstract fun getToken(): zzw

    abstract fun invalidateToken()

    abstract fun setChangeListener(listener: Listener<*>)

    companion object {
        // Class loader cached by zza(). It is written only inside a lock on Room::class, and
        // @Volatile lets other threads see the written value. It stays null when zzb_3 yields
        // null, so the next zza() call tries again.
        @JvmField
        @Volatile
        var zza: ClassLoader? = null

        // Thread cached by zzb_3 once zzc finds or makes it. After it is set it is reused for
        // every later lookup and is never cleared here.
        @JvmField
        @Volatile
        var zzb: Thread? = null

        // A negative amount lowers the balance; onUpdateProperties runs after every change so the
        // balance shown stays current.
        @JvmStatic
        fun addMoney(amount: Int) {
            val gameEngine = GameEngine
            gameEngine.balance += amount
            gameEngine.onUpdateProperties()
        }

        // If premium is active, the days are added to the current expiry; otherwise the time
        // counts from now. For example, 7 days is 604,800,000 ms.
        @JvmStatic
        fun addPremium(days: Int) {
            // toMillis works on a Long, so the day count is widened first; 30 days gives
            // 2,592,000,000 ms, which would not fit in an Int.
            val millis = TimeUnit.DAYS.toMillis(days.toLong())
            val gameEngine = GameEngine
            // isPremium decides whether premium_before is extended or restarted. Extending keeps
            // any time still left, so 2 days left plus 7 gives 9.
            if (gameEngine.isPremium()) {
                gameEngine.premium_before += millis
            } else {
                gameEngine.premium_before = System.currentTimeMillis() + millis
            }
            // Settings.save runs on both branches, so the packs in getMiscItem need no save of
            // their own after calling this.
            Settings.save()
        }

        // Grants puzzle-piece rewards, then either queues another quest or, once enough pieces are
        // held, unlocks quest -10.
        @JvmStatic
        fun addPuzzlePiece(context: Context, count: Int) {
            // Each piece gives 300 exp and 2500 money, so 2 pieces add 600 exp and 5000. Exp is
            // recalculated and saved before the quest logic runs.
            val pieces = TuplesKt.addPieces(context, count)
            val gameEngine = GameEngine
            gameEngine.exp = count * 300 + gameEngine.exp
            gameEngine.balance = count * 2500 + gameEngine.balance
            gameEngine.recalcExp(true)
            AchievementsHandler.`checkMoney$default`(context)
            Settings.save()
            // With fewer than 36 pieces another quest is generated. From 36 on, quest -10 is
            // switched to VIEW and item -43 is given, but only if that quest file deserializes.
            if (pieces < 36) {
                TuplesKt.generateQuest(context)
                return
            }
            val file = File("${context.filesDir}/quests/-10.bin")
            // When the file is missing or fails to load, the method returns here, and the exp,
            // money and save above have already taken effect.
            val quest = Quest.deserialize(file) ?: return
            quest.status = "VIEW"
            // The changed status is written back to the same file before item -43 is handed out.
            quest.serialize(file)
            RequestBody.giveItem(-43)
        }

        // Wraps a DeferredCoroutine in a SafeFuture. The completer and the future point at each
        // other, and a completion handler built from the completer and the coroutine is registered
        // on the coroutine.
        @JvmStatic
        fun `asListenableFuture$default`(coroutine: DeferredCoroutine<*>): CallbackToFutureAdapter.SafeFuture<Any?> {
            val completer = CallbackToFutureAdapter.Completer<Any?>()
            // The completer gets its own cancellation future before the SafeFuture is made from
            // it.
            completer.cancellationFuture = ResolvableFuture.create()
            val safeFuture = CallbackToFutureAdapter.SafeFuture(completer)
            // Setting future after construction links the two both ways. The tag is a class object
            // until the registration below succeeds.
            completer.future = safeFuture
            completer.tag = `ColorPicker$$ExternalSyntheticLambda0`::class.java
            try {
                coroutine.invokeOnCompletion(false, true,
                        `MutexImpl$onSelectCancellationUnlockConstructor$1$1`(completer, 1, coroutine))
                // The tag changes to this readable string only after the handler is registered
                // successfully.
                completer.tag = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                // A failed registration is stored in the future's delegate, so the caller receives
                // a failed future instead of an exception.
                safeFuture.delegate.setException(e)
            }
            return safeFuture
        }

        // A plain file is passed to delete and always yields true, whatever delete reports. A
        // directory yields false when listFiles returns null or when any child yields false, and
        // the directory itself is not passed to delete.
        @JvmStatic
        fun deleteFilesRecursively(file: File): Boolean {
            if (file.isDirectory) {
                val listFiles = file.listFiles() ?: return false
                var deleted = true
                for (child in listFiles) {
                    // The recursive call comes before && so every child is still visited after an
                    // earlier false.
                    deleted = deleteFilesRecursively(child) && deleted
                }
                return deleted
            }
            file.delete()
            return true
        }

        // getIdentifier returns 0 for an unknown name, and that case is turned into a
        // NotFoundException that names the array.
        @JvmStatic
        fun getIntArray(context: Context, name: String): IntArray {
            val resources = context.resources
            // The fixed package name limits the lookup to resources of that package.
            val identifier = resources.getIdentifier(name, "array", "com.lorriza.truefishing")
            if (identifier != 0) {
                return resources.getIntArray(identifier)
            }
            throw Resources.NotFoundException("Array resource ID not found: R.array.$name")
        }

        // Builds an inventory item for a tackle or groundbait id from the parallel ids, names and
        // props arrays chosen by its prefix. It then passes the item to Trace.save and, unless
        // silent, sends a purchase report.
        @JvmStatic
        fun getItem(context: Context, id: String, silent: Boolean): InventoryItem {
            // type stays "prikorm" only for gmp ids. Spin ids become "ud_spin", and every other id
            // takes its type from its own text below.
            var type = "prikorm"
            val unit: String?
            val idsRes: Int
            val namesRes: Int
            val propsRes: Int
            // Prefixes are checked in this order, and "prikorm" and any gmp id share the prikorm
            // arrays and the pcs unit. Any other prefix leaves all three array ids at 0, and
            // getStringArray(0) then throws Resources.NotFoundException.
            if (id.startsWith("ud")) {
                unit = context.getString(R.string.kg)
                idsRes = R.array.ud_ids
                namesRes = R.array.ud_names
                propsRes = R.array.ud_props
            } else if (id.startsWith("spin")) {
                unit = context.getString(R.string.kg)
                idsRes = R.array.ud_spin_ids
                namesRes = R.array.ud_spin_names
                propsRes = R.array.ud_spin_props
            } else if (id.startsWith("cat")) {
                idsRes = R.array.cat_ids
                namesRes = R.array.cat_names
                propsRes = R.array.cat_props
                unit = " %"
            } else if (id.startsWith("les")) {
                unit = context.getString(R.string.kg)
                idsRes = R.array.les_ids
                namesRes = R.array.les_names
                propsRes = R.array.les_props
            } else if (id != "prikorm" && !id.startsWith("gmp")) {
                unit = null
                idsRes = 0
                namesRes = 0
                propsRes = 0
            } else {
                unit = context.getString(R.string.pcs)
                idsRes = R.array.prikorm_ids
                namesRes = R.array.prikorm_names
                propsRes = R.array.prikorm_props
            }
            val ids = context.resources.getStringArray(idsRes)
            // Every gmp variant shares the single "gmp" row. Any other id must appear in the ids
            // array as written, or the index is -1.
            val index = ids.indexOf(if (id.startsWith("gmp")) "gmp" else id)
            if (id.startsWith("spin")) {
                type = "ud_spin"
            } else if (!id.startsWith("gmp")) {
                // The type is the text before the first underscore, so "cat_400" gives "cat".
                // "ud1500" has no underscore and is mapped to "ud" by hand.
                type = if (id == "ud1500") "ud" else id.substringBefore('_')
            }
            var name: String
            if (id.startsWith("gmp")) {
                val locNames = context.resources.getStringArray(R.array.loc_names)
                val locName: String
                // Plain "gmp" picks a random location name. "gmp_3" takes loc_names[3], so the
                // suffix must be a valid index.
                if (id == "gmp") {
                    if (locNames.isEmpty()) {
                        throw NoSuchElementException("Array is empty.")
                    }
                    locName = locNames[Random.nextInt(locNames.size)]
                } else {
                    // A suffix that is not a number throws NumberFormatException, and one past the
                    // array's end throws ArrayIndexOutOfBoundsException.
                    locName = locNames[id.substringAfter('_').toInt()]
                }
                // The location name is wrapped in double quotes, so Volga becomes "Volga".
                name = "\"" + locName + "\""
            } else {
                // An id missing from the ids array gives index -1 here, which throws
                // ArrayIndexOutOfBoundsException.
                name = context.resources.getStringArray(namesRes)[index]
            }
            // Props use the same index as names. For gmp ids that is always the single gmp row, so
            // every gmp variant gets the same prop.
            val prop = context.resources.getIntArray(propsRes)[index]
            val inventoryItem = InventoryItem(prop, type, name, unit)
            // Strong tackle is tagged with a "lake" extra property: prop 6000 and up, or reels
            // ("cat") from 600.
            if (prop >= 6000 || (type == "cat" && prop >= 600)) {
                inventoryItem.extra_props.put("lake", 0.0)
            }
            // The item is stored first. Only after that is the display name decorated for the
            // purchase report.
            Trace.save(inventoryItem, context, false)
            if (!silent) {
                val tackleTypes = arrayOf("ud", "cat", "les")
                // Only the ud, cat and les types, which showTacklesInfo uses for the rod, reel and
                // line slots, get the localized type name in front. ud_spin and prikorm items keep
                // the plain name, and gmp items get a fixed Cyrillic prefix.
                if (tackleTypes.contains(inventoryItem.type)) {
                    name = getString(context.resources, "type_" + inventoryItem.type) + " " + name
                } else if (id.startsWith("gmp")) {
                    name = "ГМП " + name
                }
                // getMiscItem passes silent as true, so a set produces no report per piece;
                // giveItem reports the set once under its sets_names entry.
                Trace.`sendPurchase$default`(context, name, 0, 12)
            }
            // The returned item keeps the undecorated name, and the prefixed name is used only for
            // the report.
            return inventoryItem
        }

        @JvmStatic
        fun getMiscItem(context: Context, id: String): Any? {
            return when (id) {
                "set_andromeda" -> {
                    // Each set branch adds a rod, a reel and a line through getItem, and the
                    // branch's value is the last item created.
                    getItem(context, "ud_3000", true)
                    getItem(context, "cat_400", true)
                    getItem(context, "les_3000", true)
                }
                "set_baikal" -> {
                    getItem(context, "ud_2000", true)
                    getItem(context, "cat_300", true)
                    getItem(context, "les_2000", true)
                }
                "key_set_3", "key_set_5" -> {
                    // Both ids run three rounds of one bronze, one silver and one gold key, nine
                    // keys in all.
                    repeat(3) {
                        MiscItems.give(0, "key_bronze")
                        MiscItems.give(0, "key_silver")
                        MiscItems.give(0, "key_gold")
                    }
                    Unit
                }
                "echo_premium" -> {
                    // echo_type is set before the echo item is given, and the "echo" branch below
                    // does the same two steps.
                    GameEngine.echo_type = "premium"
                    MiscItems.give(0, "echo_premium")
                }
                "money_card" -> {
                    val gameEngine = GameEngine
                    val balance = gameEngine.balance
                    // normally distributed reward, redrawn until it lies within 100000..300000
                    val spread = 3.0
                    val deviation = 200000 / spread
                    var reward: Int
                    do {
                        // This works out to 100000 + 66,667·g with g standard normal. Only draws
                        // with g between 0 and 3 are kept, so negative draws are repeated and
                        // results sit near the low end.
                        reward = (spread * deviation + Random.impl.nextGaussian() * deviation - (6 * deviation - 300000)).toInt()
                    } while (100000 > reward || reward > 300000)
                    // balance was read before the loop, and the new total is written back in one
                    // step, so 50,000 plus a reward of 120,000 gives 170,000.
                    gameEngine.balance = balance + reward
                    gameEngine.onUpdateProperties()
                    // Card names are indexed by cardId - 1, so card ids start at 1.
                    val cardId = Cards.getCardID(70, 20)
                    Cards.addCard(context, cardId)
                    `showShortToast$default`(context,
                            context.getString(R.string.card_given,
                                    context.resources.getStringArray(R.array.card_names)[cardId - 1]), false, 6)
                    Unit
                }
                "money_gold" -> {
                    // The three money ids differ only in amount and key kind: bronze 500,000,
                    // silver 1,000,000 and gold 2,000,000, each with five keys of its own kind.
                    addMoney(2000000)
                    repeat(5) { MiscItems.give(0, "key_gold") }
                    Unit
                }
                "set_ladoga" -> {
                    getItem(context, "ud_1500", true)
                    getItem(context, "cat_250", true)
                    getItem(context, "les_1500", true)
                }
                "set_barguzine" -> {
                    getItem(context, "ud_300", true)
                    getItem(context, "cat_100", true)
                    getItem(context, "les_300", true)
                }
                "money_bronze" -> {
                    addMoney(500000)
                    repeat(5) { MiscItems.give(0, "key_bronze") }
                    Unit
                }
                "treasure_new_year" -> MiscItems.give(0, id)
                "flake_gold_3" -> {
                    val questsDir = "${context.filesDir}/quests/"
                    // advances every active quest with id -6..-8 by three flakes
                    for (questId in -6 downTo -8) {
                        val file = File("$questsDir$questId.bin")
                        val quest = Quest.deserialize(file)
                        if (quest != null && quest.active()) {
                            // Progress counts are stored as strings. They are capped at the
                            // required amount, and the quest is marked COMPLETE when it reaches
                            // that amount.
                            val current = quest.numbersC[0].toInt()
                            val required = quest.numbersQ[0].toInt()
                            // With 8 of 10 done, 8 + 3 = 11 is capped to 10 and the quest
                            // completes. With 5 of 10 it becomes 8 and the status is left as it
                            // was.
                            val progress = Math.min(current + 3, required)
                            quest.numbersC[0] = progress.toString()
                            if (progress == required) {
                                quest.status = "COMPLETE"
                            }
                            quest.serialize(file)
                        }
                    }
                    // The three flake items are given even when none of the three quest files
                    // exists or is active.
                    repeat(3) { MiscItems.give(0, "flake_gold") }
                    Unit
                }
                "mod_10" -> MiscItems.give(10, "modifier")
                "mod_20" -> MiscItems.give(20, "modifier")
                "pack_1" -> {
                    // Packs add money and premium days: pack_1 gives 100,000 and 1 day, pack_2
                    // 1,500,000 and 7 days, pack_3 2,500,000 and 30 days. addPremium saves
                    // Settings afterwards.
                    addMoney(100000)
                    addPremium(1)
                    Unit
                }
                "pack_2" -> {
                    addMoney(1500000)
                    addPremium(7)
                    Unit
                }
                "pack_3" -> {
                    addMoney(2500000)
                    addPremium(30)
                    Unit
                }
                "key_set" -> {
                    MiscItems.give(0, "key_bronze")
                    MiscItems.give(0, "key_silver")
                    MiscItems.give(0, "key_gold")
                }
                "money_silver" -> {
                    addMoney(1000000)
                    repeat(5) { MiscItems.give(0, "key_silver") }
                    Unit
                }
                "puzzle_piece" -> {
                    // One piece goes through addPuzzlePiece, so the player gets 300 exp, 2500
                    // money and the quest step.
                    addPuzzlePiece(context, 1)
                    Unit
                }
                "echo" -> {
                    GameEngine.echo_type = "premium"
                    MiscItems.give(0, "echo_premium")
                }
                "key_bronze", "key_gold", "key_silver" -> {
                    // Buying a single key id gives two of that same key.
                    repeat(2) { MiscItems.give(0, id) }
                    Unit
                }
                "treasure_army" -> MiscItems.give(0, id)
                "treasure_gold" -> {
                    MiscItems.give(0, "key_gold")
                    MiscItems.give(0, "treasure_gold")
                }
                "treasure_autumn" -> MiscItems.give(0, id)
                "quest_words" -> {
                    val prefs = context.getSharedPreferences("quests", 0)
                    // The counter starts from 1 when unset, so the first purchase stores 3.
                    prefs.edit().putInt("words", prefs.getInt("words", 1) + 2).apply()
                    NewYearQuest.generateQuest(context)
                }
                "repair_kit_univ" -> MiscItems.give(150, "repairkit_big")
                "set_victoria" -> {
                    getItem(context, "ud_500", true)
                    getItem(context, "cat_150", true)
                    getItem(context, "les_500", true)
                }
                "set_sarma" -> {
                    getItem(context, "ud_100", true)
                    getItem(context, "cat_50", true)
                    getItem(context, "les_100", true)
                }
                "set_terex" -> {
                    getItem(context, "ud_6000", true)
                    getItem(context, "cat_600", true)
                    getItem(context, "les_6000", true)
                }
                "treasure_spring" -> MiscItems.give(0, id)
                "treasure_summer" -> MiscItems.give(0, id)
                "set_neva" -> {
                    getItem(context, "ud_1000", true)
                    getItem(context, "cat_200", true)
                    getItem(context, "les_1000", true)
                }
                "treasure_anniversary" -> MiscItems.give(0, id)
                "set_sapphire" -> {
                    getItem(context, "ud_4000", true)
                    getItem(context, "cat_500", true)
                    getItem(context, "les_4000", true)
                }
                "repair_kit_set_5" -> {
                    repeat(5) { MiscItems.give(150, "repairkit_big") }
                    Unit
                }
                else -> null
            }
        }

        @JvmStatic
        fun getQuantity(context: Context, id: Int, quantity: Int): String {
            // quantity is used twice: to choose the plural form and as its one format argument.
            return context.resources.getQuantityString(id, quantity, quantity)
        }

        @JvmStatic
        fun getSharedPrefsPath(context: Context): String {
            // Ends with a slash so a file name can be appended directly.
            return context.applicationInfo.dataDir + "/shared_prefs/"
        }

        @JvmStatic
        fun getString(context: Context, name: String): String {
            // Delegates to the Resources overload, so the same package-bound lookup and the same
            // exception apply.
            return getString(context.resources, name)
        }

        @JvmStatic
        fun getString(resources: Resources, name: String): String {
            // An identifier of 0 means there is no string by that name. It becomes a
            // NotFoundException naming the string, such as R.string.type_xyz.
            val identifier = resources.getIdentifier(name, "string", "com.lorriza.truefishing")
            if (identifier != 0) {
                return resources.getString(identifier)
            }
            throw Resources.NotFoundException("String resource ID not found: R.string.$name")
        }

        @JvmStatic
        fun getStringArray(context: Context, id: Int): Array<String> {
            return context.resources.getStringArray(id)
        }

        @JvmStatic
        fun getTackle(context: Context, type: String, inventoryItem: InventoryItem?): ShopItem {
            val title: String
            var props: String? = null
            var state: String? = null
            if (inventoryItem == null) {
                title = getString(context.resources, "type_$type") + context.getString(R.string.missing)
            } else {
                // When location 22 and the item's isForLake flag disagree, a warning string
                // replaces the whole title. Props and state are still filled below.
                val onLake = GameEngine.locID == 22
                val isForLake = inventoryItem.isForLake()
                if (onLake && !isForLake) {
                    title = context.getString(R.string.lake_wonders_not)
                } else if (!onLake && isForLake) {
                    title = context.getString(R.string.lake_wonders_only)
                } else {
                    // With type name Rod and item name "Rod Alpha", the title becomes "Rod" and
                    // "Alpha" on two lines, because the substring skips the type and the one
                    // character after it.
                    val name = inventoryItem.name
                    val typeName = getString(context.resources, "type_" + inventoryItem.type)
                    // the type is shown on its own line, so it is cut from the item name
                    title = typeName + "\n" + (if (name.startsWith(typeName) && name.length > typeName.length) name.substring(typeName.length + 1) else name)
                }
                // prop and prop_add are joined as text with nothing between them.
                props = "${inventoryItem.prop}${inventoryItem.prop_add}"
                state = Trace.getItemState(inventoryItem, context)
            }
            return ShopItem(title, props, state, null)
        }

        // Grants a bought id and shows one buy toast. The id is tried as skills_reset, then as a
        // clan purchase, then through getMiscItem, the money ids, the premium ids and finally
        // getItem, and the first match supplies the name.
        @JvmStatic
        fun giveItem(context: Context, id: String) {
            var name: String?
            if (id == "skills_reset") {
                val gameEngine = GameEngine
                // A reset gives back one skill point per level.
                gameEngine.skill_points = gameEngine.level
                Settings.save()
                // skill_points is saved before resetSkills runs, so the new point total is stored
                // first.
                Skills.resetSkills(context)
                name = context.getString(R.string.skill_reset)
                Trace.`sendPurchase$default`(context, name, 0, 12)
            } else if (id != "clan_create" && id != "clan_edit_tag" && id != "clan_edit_tag_color") {
                // getMiscItem has already applied the item's effect here, so the branch below only
                // finds a display name.
                if (getMiscItem(context, id) == null) {
                    // indexOf gives -1 for ids that are not money ids, which leaves name null for
                    // the premium check.
                    val moneyIndex = context.resources.getStringArray(R.array.money_ids).indexOf(id)
                    var premiumName: String? = null
                    if (moneyIndex == -1) {
                        name = null
                    } else {
                        // money_ids, money_props and money_names are parallel arrays that share
                        // the same index.
                        addMoney(context.resources.getIntArray(R.array.money_props)[moneyIndex])
                        AchievementsHandler.`checkMoney$default`(context)
                        name = context.resources.getStringArray(R.array.money_names)[moneyIndex]
                        Trace.`sendPurchase$default`(context, name, GameEngine.balance, 4)
                    }
                    if (name == null) {
                        // premium_ids is read through the application context, not the context
                        // passed in.
                        if (getStringArray(App.INSTANCE.applicationContext, R.array.premium_ids).indexOf(id) > -1) {
                            // The number of days comes from after the underscore, so an id ending
                            // in "_30" adds 30 days.
                            val days = id.substringAfter('_').toInt()
                            addPremium(days)
                            premiumName = context.getString(R.string.premium_account, getQuantity(context, R.plurals.days, days))
                            Trace.`sendPurchase$default`(context, premiumName, 0, 12)
                        }
                        // name stays null when the id is not a premium id either.
                        name = premiumName
                    }
                    if (name == null) {
                        // Ids matched by nothing above go to getItem with silent false, which
                        // stores and reports the item itself, and the undecorated name it returns
                        // goes into the toast. An unknown prefix makes getItem throw, so no toast
                        // is shown.
                        name = getItem(context, id, false).name
                    }
                } else {
                    // Names are concatenated in the same order as ids, so an index into one list
                    // is valid for the other.
                    val ids = context.resources.getStringArray(R.array.misc_ids) +
                            context.resources.getStringArray(R.array.event_misc_all_ids)
                    val index = ids.indexOf(id)
                    if (index == -1) {
                        // Set ids are not in the misc lists, so their names come from sets_names
                        // at the same index as sets_ids.
                        val setIndex = context.resources.getStringArray(R.array.sets_ids).indexOf(id)
                        if (setIndex == -1) {
                            // The effect was already given, but no toast is shown for an id
                            // missing from every name list.
                            HTML.report(Resources.NotFoundException(id))
                            return
                        }
                        name = context.resources.getStringArray(R.array.sets_names)[setIndex]
                    } else {
                        val names = context.resources.getStringArray(R.array.misc_names) +
                                context.resources.getStringArray(R.array.event_misc_all_names)
                        name = names[index]
                    }
                    Trace.`sendPurchase$default`(context, name, 0, 12)
                }
            } else {
                // Clan purchases only set a boolean in "settings" under the id itself.
                context.getSharedPreferences("settings", 0).edit().putBoolean(id, true).apply()
                name = getString(context.resources, id)
                Trace.`sendPurchase$default`(context, name, 0, 12)
            }
            // Every path that does not return early reaches this single toast.
            `showShortToast$default`(context, context.getString(R.string.shop_buy_toast, name), false, 6)
        }

        @JvmStatic
        fun isEmpty(jSONArray: JSONArray?): Boolean {
            // A null array and an array of length 0 both count as empty.
            return jSONArray == null || jSONArray.length() == 0
        }

        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            // The comparison is exact and case-sensitive, so "GET" gives false but "get" gives
            // true.
            return method != "GET" && method != "HEAD"
        }

        // Reads a 4-byte integer at offset 60 of the file through a FileChannel.
        @JvmStatic
        @Throws(IOException::class)
        fun readVersion(file: File): Int {
            var channel: FileChannel? = null
            val version = try {
                // ByteBuffer is big-endian by default, so the bytes 00 00 00 07 read back as 7.
                val buffer = ByteBuffer.allocate(4)
                channel = FileInputStream(file).channel
                // A shared lock on the same 4 bytes is tried before reading; its result is not
                // checked.
                channel.tryLock(60L, 4L, true)
                channel.position(60L)
                // A short file or short read is reported as a bad header.
                if (channel.read(buffer) != 4) {
                    throw IOException("Bad database header, unable to read 4 bytes at offset 60")
                }
                (buffer as Buffer).rewind()
                // The buffer is rewound first because read leaves its position at 4, and getInt
                // then reads from 0.
                buffer.getInt()
            } catch (e: Throwable) {
                // The channel is closed on both the failure path and the success path.
                channel?.close()
                throw e
            }
            channel?.close()
            return version
        }

        // Lists the baits in the inventory/nazh folder for one rod, with the equipped bait first,
        // in a popup sized from the screen. Nothing is shown when the folder is missing or empty,
        // or when no file loads and no bait is equipped.
        @JvmStatic
        fun showBaitPopup(location: ActLocation, rod: Rod) {
            // rod.n selects which equipped bait GameEngine.getBait returns.
            val n = rod.n
            val dir = "${location.filesDir}/inventory/nazh"
            // list returns null when the folder does not exist, and that is handled like an empty
            // folder.
            val files = File(dir).list()
            var baits: List<BaitItem> = emptyList()
            if (files != null && files.isNotEmpty()) {
                val list = ArrayList<BaitItem>(files.size)
                baits = list
                val bait = GameEngine.getBait(n)
                // the equipped bait is put on top below, so its own file is skipped once
                var skipped = false
                for (fileName in files) {
                    if (!skipped && bait != null && fileName == "${bait.id}.json") {
                        skipped = true
                    } else {
                        // Files that fromJSON cannot turn into an item give null and are left out.
                        val item = InventoryItem.fromJSON(dir, fileName)
                        if (item != null) {
                            list.add(BaitItem(item, false))
                        }
                    }
                }
                // Sorting happens before the equipped bait is inserted, so it always stays first.
                list.sort()
                if (bait != null) {
                    val equipped = Gameplay.getBait(location, bait)
                    // If the equipped bait no longer loads from storage, a quantity-0 item built
                    // from it is shown instead.
                    val item = equipped ?: InventoryItem(bait, 0)
                    list.add(0, BaitItem(item, true))
                }
            }
            if (baits.isEmpty()) {
                return
            }
            val inflate = location.layoutInflater.inflate(R.layout.list_popup, null)
            // The popup is 40% of the screen width and 80% of its height, so 768 by 864 on a 1920
            // by 1080 screen.
            val prepareListPW = prepareListPW(location, inflate, (location.screenWidth * 0.4).toInt(),
                    (location.screenHeight * 0.8).toInt(), R.id.rl)
            val listView = inflate.findViewById<ListView>(R.id.lv)
            listView.adapter = BaitItemAdapter(location, baits)
            // The listener receives the popup returned above together with the location and the
            // rod.
            listView.setOnItemClickListener(`Popups$$ExternalSyntheticLambda2`(prepareListPW, location, rod, 0))
        }

        // On API 30 and up the toast uses the inflated toast layout with the text in
        // android.R.id.message; older versions use the standard makeText toast.
        @JvmStatic
        fun showCustomToast(context: Context, charSequence: CharSequence, duration: Int, top: Boolean) {
            val toast: Toast
            if (Build.VERSION.SDK_INT >= 30) {
                val inflate = View.inflate(context, R.layout.toast, null)
                inflate.findViewById<TextView>(android.R.id.message).text = charSequence
                toast = Toast(context)
                toast.duration = duration
                toast.view = inflate
            } else {
                toast = Toast.makeText(context, charSequence, duration)
            }
            if (top) {
                // With top set, gravity 48 with zero offsets is applied. Otherwise the default
                // position is kept.
                toast.setGravity(48, 0, 0)
            }
            toast.show()
        }

        // Looks up a fish by its localized name in fishes.db and checks the weight against the
        // row's trophy and valuable_trophy thresholds. It then opens a FishPopupWindow sized from
        // the window's decor view.
        @JvmStatic
        fun showFishPopup(activity: BaseActivity, name: String, weight: Int, anchorId: Int) {
            // A null database returns without a popup.
            val writableDatabase = DBHelper(activity, "fishes.db").writableDatabase ?: return
            // The name column depends on App.INSTANCE.lang. sqlEscapeString quotes the name and
            // doubles any single quote inside it, so O'Neil becomes 'O''Neil'.
            val query = DB.`query$default`(writableDatabase, "fishes", null,
                    "names_" + App.INSTANCE.lang + " = " + DatabaseUtils.sqlEscapeString(name), null, null,
                    false, 112) ?: return
            // Column 0 of the returned row is used as the fish id.
            val fishId = query.getInt(0)
            // Trophy and valuable trophy are inclusive: a weight equal to the threshold counts.
            val trophy = weight >= query.getInt(query.getColumnIndex("trophy"))
            val valuableTrophy = weight >= query.getInt(query.getColumnIndex("valuable_trophy"))
            query.close()
            // Both the cursor and the database are closed before any view work.
            writableDatabase.close()
            val decorView = activity.window.decorView
            // In landscape the height is the base size, otherwise the width; the popup is 80% by
            // 90% of it.
            val size = if (activity.landscape) decorView.height else decorView.width
            // With a base size of 1000, the popup is 800 wide and 900 high.
            FishPopupWindow(activity, anchorId, (0.8 * size).toInt(), (size * 0.9).toInt())
                    .setFish(fishId, name, Gameplay.getWeight(activity, weight), trophy, valuableTrophy, false)
        }

        // Shows hooks from inventory/cruk, with anchors offered only at location 22 and
        // non-anchors elsewhere, and the equipped hook in front. Nothing is shown when the folder
        // holds no item or none pass the filter.
        @JvmStatic
        fun showHookPopup(location: ActLocation, rod: Rod) {
            val dir = "${location.filesDir}/inventory/cruk"
            val items = Trace.items(dir)
            if (items.isEmpty()) {
                return
            }
            val gameEngine = GameEngine
            val onLake = gameEngine.locID == 22
            // anchors are offered only on the lake, ordinary hooks everywhere else
            val hooks = ArrayList<InventoryItem>()
            for (item in items) {
                val anchor = Gameplay.isAnchor(item)
                if (if (onLake) anchor else !anchor) {
                    hooks.add(item)
                }
            }
            if (hooks.isEmpty()) {
                return
            }
            val hook = rod.invset.hook
            // hooks.sorted() returns a new sorted list, which HookList wraps.
            val hookList = HookList(hooks.sorted())
            // The equipped hook is added without going through the anchor filter.
            if (hook != null) {
                // The equipped hook goes in after sorting, so it leads the list.
                hookList.add(0, hook)
            }
            val inflate = location.layoutInflater.inflate(R.layout.list_popup, null)
            val prepareListPW = prepareListPW(location, inflate, (location.screenWidth * 0.4).toInt(),
                    (location.screenHeight * 0.8).toInt(), R.id.rl)
            val listView = inflate.findViewById<ListView>(R.id.lv)
            listView.adapter = HookItemAdapter(location, hookList)
            // Uses the same listener type as showSpinPopup, with 1 as the last argument here and 0
            // there. The folder path and GameEngine are passed along.
            listView.setOnItemClickListener(`Popups$$ExternalSyntheticLambda7`(prepareListPW, hook, location, rod, dir, gameEngine, 1))
        }

        // A plain long toast is used only when neither top nor custom is set; either flag routes
        // to showCustomToast with duration 1.
        @JvmStatic
        fun showLongToast(context: Context, text: String, top: Boolean, custom: Boolean) {
            if (!top && !custom) {
                Toast.makeText(context, text, 1).show()
            } else {
                showCustomToast(context, text, 1, top)
            }
        }

        @JvmStatic
        fun `showLongToast$default`(context: Context, id: Int) {
            // mask 4 lacks the 2 bit, so top stays as passed, which is false here.
            `showLongToast$default`(context, context.getString(id), false, 4)
        }

        @JvmStatic
        fun `showLongToast$default`(context: Context, text: String, top: Boolean, mask: Int) {
            // Bit 2 of mask forces top to false. custom is always false from here.
            showLongToast(context, text, if (mask and 2 != 0) false else top, false)
        }

        // Pauses background music if it is playing, then shows the pause layout as a popup over
        // R.id.rl and wires its resume and exit buttons.
        @JvmStatic
        fun showPauseWindow(location: BaseActLocation) {
            // background music is paused while the pause screen is shown
            val mediaPlayer = BackSounds.player
            if (mediaPlayer != null) {
                val state = BackSounds.state
                // Only states 1 and 3 pause playback. They become 2 and 4, so the paused state
                // still shows which state it came from.
                if (state == 1 || state == 3) {
                    mediaPlayer.pause()
                    BackSounds.state = if (BackSounds.state == 1) 2 else 4
                }
            }
            val inflate = location.layoutInflater.inflate(R.layout.pause, null)
            // Both sizes are -1 and the window is focusable.
            val popupWindow = PopupWindow(inflate, -1, -1, true)
            try {
                popupWindow.showAtLocation(location.findViewById<View>(R.id.rl), 119, 0, 0)
            } catch (e: WindowManager.BadTokenException) {
                // If the window cannot be added, the method returns before pwPause and the
                // listeners are set.
                return
            }
            location.pwPause = popupWindow
            // Shared by the dismiss and exit handlers so they can tell an exit from a plain
            // resume.
            val exitFlag = AtomicBoolean(false)
            popupWindow.setOnDismissListener(`Popups$$ExternalSyntheticLambda3`(exitFlag, location))
            // The resume handler receives only the popup, while the exit handler also receives the
            // shared flag and the location.
            inflate.findViewById<View>(R.id.resume).setOnClickListener(`Popups$$ExternalSyntheticLambda4`(popupWindow, 0))
            inflate.findViewById<View>(R.id.exit).setOnClickListener(`Popups$$ExternalSyntheticLambda5`(0, exitFlag, popupWindow, location))
        }

        @JvmStatic
        fun `showShortToast$default`(context: Context, id: Int) {
            // Passes mask 4, so the top value false is kept.
            `showShortToast$default`(context, context.getString(id), false, 4)
        }

        // Follows the same mask rule as the long version, where the 2 bit forces top off. A
        // non-top toast is a plain makeText with duration 0, and a top one goes through
        // showCustomToast.
        @JvmStatic
        fun `showShortToast$default`(context: Context, text: CharSequence, top: Boolean, mask: Int) {
            var showOnTop = top
            if (mask and 2 != 0) {
                showOnTop = false
            }
            if (!showOnTop) {
                Toast.makeText(context, text, 0).show()
            } else {
                showCustomToast(context, text, 0, showOnTop)
            }
        }

        // Shows the spin items from inventory/spin, ordered through Trace.sorted with "abc" and
        // named by HookList.getItemName, with the rod's current hook first.
        @JvmStatic
        fun showSpinPopup(location: ActLocation, rod: Rod) {
            val dir = "${location.filesDir}/inventory/spin"
            val items = Trace.items(dir)
            val spins: List<BaitItem>
            if (items.isEmpty()) {
                spins = emptyList()
            } else {
                val hookList = HookList(Trace.sorted("abc", items))
                val arrayList = ArrayList<BaitItem>(hookList.size)
                hookList.forEachIndexed { index, inventoryItem ->
                    val baitItem = BaitItem(inventoryItem as InventoryItem, false)
                    // Each row's name is replaced by the HookList name at the same index.
                    baitItem.name = hookList.getItemName(location, index)
                    arrayList.add(baitItem)
                }
                spins = arrayList
            }
            if (spins.isEmpty()) {
                return
            }
            val gameEngine = GameEngine
            val hook = rod.invset.hook
            // The cast holds because an empty list has already returned above, so spins is the
            // ArrayList built here. The hook keeps its own name.
            if (hook != null) {
                (spins as ArrayList<BaitItem>).add(0, BaitItem(hook, true))
            }
            val inflate = location.layoutInflater.inflate(R.layout.list_popup, null)
            val prepareListPW = prepareListPW(location, inflate, (location.screenWidth * 0.4).toInt(),
                    (location.screenHeight * 0.8).toInt(), R.id.rl)
            val listView = inflate.findViewById<ListView>(R.id.lv)
            listView.adapter = BaitItemAdapter(location, spins)
            listView.setOnItemClickListener(`Popups$$ExternalSyntheticLambda7`(prepareListPW, hook, location, rod, dir, gameEngine, 0))
        }

        // Shows a list of four slots in the order rod, reel, line and hook, using getTackle for
        // each.
        @JvmStatic
        fun showTacklesInfo(location: ActLocation, invset: InventorySet) {
            val arrayList = ArrayList<ShopItem>(4)
            arrayList.add(getTackle(location, "ud", invset.rod))
            arrayList.add(getTackle(location, "cat", invset.reel))
            arrayList.add(getTackle(location, "les", invset.line))
            // For a missing hook, the fourth slot's type is spin when the rod is ud_spin and cruk
            // otherwise.
            arrayList.add(getTackle(location, if (invset.rod?.type == "ud_spin") "spin" else "cruk", invset.hook))
            // a hook that does not match the rod type is highlighted
            if (invset.rod?.type == "ud" && invset.hook?.type == "spin") {
                // Index 3 is the hook slot; donate is only the highlight flag here.
                arrayList[3].donate = true
            } else if (invset.rod?.type == "ud_spin" && invset.hook?.type == "cruk") {
                arrayList[3].donate = true
            }
            val inflate = location.layoutInflater.inflate(R.layout.list_popup, null)
            // The popup returned here is not kept, and the list gets no click listener.
            prepareListPW(location, inflate, (location.screenWidth * 0.4).toInt(), (location.screenHeight * 0.8).toInt(), R.id.rl)
            inflate.findViewById<ListView>(R.id.lv).adapter = ShopItemAdapter(location, arrayList, false)
        }

        // Copies every key of the object into a LinkedHashMap in the object's key order; a null
        // object gives an empty map.
        @JvmStatic
        fun toDoubleMap(jSONObject: JSONObject?): LinkedHashMap<String, Double> {
            val linkedHashMap = LinkedHashMap<String, Double>()
            if (jSONObject != null) {
                for (key in jSONObject.keys().asSequence()) {
                    // optDouble gives NaN for values that cannot be read as a number, and numeric
                    // strings such as "2.5" become 2.5.
                    linkedHashMap[key] = jSONObject.optDouble(key)
                }
            }
            return linkedHashMap
        }

        // Fills in the skill name and the current description and value. Below 5 points it also
        // shows the next level's cost and value.
        @JvmStatic
        fun updateSkillInfo(view: View, item: SkillItem) {
            val nameView = view.findViewById<TextView>(R.id.name)
            val skill = item.skill
            nameView.text = view.resources.getString(R.string.skill_name, item.name, skill.points)
            val textView = view.findViewById<TextView>(R.id.description)
            val id = skill.id
            // Descriptions are indexed by skill id - 1, so ids start at 1.
            val description = textView.resources.getStringArray(R.array.skill_descriptions)[id - 1]
            textView.text = textView.resources.getString(R.string.skill_description, description, Skills.get(id, skill.points))
            val textView2 = view.findViewById<TextView>(R.id.skill_improve_info)
            // At 5 points the improve line gets visibility 8. Below that, at 2 points for example,
            // it shows the plural for 3 points and Skills.get(id, 3) and gets visibility 0.
            if (skill.points == 5) {
                textView2.visibility = 8
            } else {
                val quantity = getQuantity(textView2.context, R.plurals.skill_points, skill.points + 1)
                val nextValue = Skills.get(id, skill.points + 1)
                textView2.text = textView2.resources.getString(R.string.skill_improve_points, quantity, nextValue)
                textView2.visibility = 0
            }
        }

        @JvmStatic
        fun zza(): ClassLoader? {
            // The cache is checked and filled under the Room class lock. zzb_3 takes the same lock
            // again, which JVM monitors allow on the same thread.
            synchronized(Room::class.java) {
                if (zza == null) {
                    zza = zzb_3()
                }
                return zza
            }
        }

        @JvmStatic
        fun zzb(): WindowManager.LayoutParams {
            // The value read for zzbbr.zzhI replaces the flags given to the constructor, and it
            // must be an Int or the cast throws. Type and gravity are also set after construction.
            val params = WindowManager.LayoutParams(-2, -2, 0, 0, -2)
            params.flags = zzba.zza.zzd.zzb(zzbbr.zzhI) as Int
            params.type = 2
            params.gravity = 8388659
            return params
        }

        @JvmStatic
        fun zzb_3(): ClassLoader? {
            synchronized(Room::class.java) {
                // The thread comes from zzc only once, and later calls reuse zzb and just read its
                // loader again.
                if (zzb == null) {
                    zzb = zzc()
                    if (zzb == null) {
                        // When no thread can be found or made, null is returned and zzb stays null
                        // for the next try.
                        return null
                    }
                }
                var loader: ClassLoader? = null
                // The loader is read while holding the thread's own monitor.
                synchronized(zzb!!) {
                    try {
                        loader = zzb!!.contextClassLoader
                    } catch (e: SecurityException) {
                        // A SecurityException is logged and null is returned, while the thread
                        // stays cached.
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                    }
                }
                return loader
            }
        }

        @JvmStatic
        fun zzc(): Thread? {
            synchronized(Room::class.java) {
                // Works inside the main looper thread's group, and returns null if that group is
                // null.
                val threadGroup = Looper.getMainLooper().thread.threadGroup ?: return null
                var thread: Thread? = null
                // A second global lock on Void::class makes enumeration and creation atomic across
                // callers.
                synchronized(Void::class.java) {
                    try {
                        // Looks for a child group named dynamiteLoader and makes one under the
                        // main group when none is found.
                        val activeGroupCount = threadGroup.activeGroupCount()
                        val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                        threadGroup.enumerate(groups)
                        var group: ThreadGroup? = null
                        for (index in 0 until activeGroupCount) {
                            val candidate = groups[index]!!
                            if ("dynamiteLoader" == candidate.name) {
                                group = candidate
                                break
                            }
                        }
                        if (group == null) {
                            group = ThreadGroup(threadGroup, "dynamiteLoader")
                        }
                        val activeCount = group.activeCount()
                        val threads = arrayOfNulls<Thread>(activeCount)
                        group.enumerate(threads)
                        // A thread named GmsDynamite in that group is reused. Only when none
                        // exists is a new Watchdog started in the group, with its context class
                        // loader set to null before start.
                        for (index in 0 until activeCount) {
                            val candidate = threads[index]!!
                            if ("GmsDynamite" == candidate.name) {
                                thread = candidate
                                break
                            }
                        }
                        if (thread != null) {
                            return thread
                        }
                        val created: Thread = Watchdog(group)
                        thread = created
                        created.contextClassLoader = null
                        created.start()
                    } catch (e: SecurityException) {
                        // The exception is logged, and whatever thread was assigned so far is
                        // returned, possibly null.
                        Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                    }
                }
                return thread
            }
        }

        // Builds the click signal object. click_point holds the end point as x and y and the start
        // point as start_x and start_y, each converted through sizes.zzb, and asset_id is added
        // beside it.
        @JvmStatic
        fun zzc(assetId: String?, context: Context?, start: Point, end: Point): JSONObject? {
            var signals: JSONObject? = null
            try {
                val json = JSONObject()
                // signals is set right after the object is made, so a later failure still returns
                // the partly filled object.
                signals = json
                var clickPoint: JSONObject? = null
                try {
                    val point = JSONObject()
                    val sizes = zzay.zza.zzb
                    point.put("x", sizes.zzb(context, end.x))
                    point.put("y", sizes.zzb(context, end.y))
                    point.put("start_x", sizes.zzb(context, start.x))
                    point.put("start_y", sizes.zzb(context, start.y))
                    clickPoint = point
                } catch (e: JSONException) {
                    zzcaa.zzh("Error occurred while putting signals into JSON object.", e)
                }
                // JSONObject.put with null removes the key, so a failed click point or a null
                // assetId leaves that key out.
                json.put("click_point", clickPoint)
                json.put("asset_id", assetId)
            } catch (e: Exception) {
                zzcaa.zzh("Error occurred while grabbing click signals.", e)
            }
            return signals
        }

        // Collects one entry per asset view, keyed as in assetViews. Each entry holds the frame
        // and visible bounds relative to the ad view, text details for TextViews and a clickable
        // flag. An empty object is returned when assetViews or adView is null.
        @JvmStatic
        fun zzd(context: Context?, assetViews: Map<String, WeakReference<View>>?,
                clickableViews: Map<String, WeakReference<View>>?, adView: View?,
                scaleType: ImageView.ScaleType?): JSONObject {
            val json = JSONObject()
            if (assetViews != null && adView != null) {
                val adLocation = IntArray(2)
                adView.getLocationOnScreen(adLocation)
                for (entry in assetViews.entries) {
                    // Views already cleared from their WeakReference are skipped.
                    val assetView = entry.value.get() ?: continue
                    val assetLocation = IntArray(2)
                    assetView.getLocationOnScreen(assetLocation)
                    val assetInfo = JSONObject()
                    val frame = JSONObject()
                    try {
                        val sizes = zzay.zza.zzb
                        frame.put("width", sizes.zzb(context, assetView.measuredWidth))
                        frame.put("height", sizes.zzb(context, assetView.measuredHeight))
                        // Positions are screen offsets from the ad view, so an asset at 300, 500
                        // in an ad at 100, 200 gives 200, 300 before conversion.
                        frame.put("x", sizes.zzb(context, assetLocation[0] - adLocation[0]))
                        frame.put("y", sizes.zzb(context, assetLocation[1] - adLocation[1]))
                        frame.put("relative_to", "ad_view")
                        assetInfo.put("frame", frame)
                        val rect = Rect()
                        val visibleBounds: JSONObject
                        // A view with no visible part gets zero width and height at its frame
                        // position.
                        if (assetView.getLocalVisibleRect(rect)) {
                            visibleBounds = zzk(context, rect)
                        } else {
                            visibleBounds = JSONObject()
                            visibleBounds.put("width", 0)
                            visibleBounds.put("height", 0)
                            visibleBounds.put("x", sizes.zzb(context, assetLocation[0] - adLocation[0]))
                            visibleBounds.put("y", sizes.zzb(context, assetLocation[1] - adLocation[1]))
                            visibleBounds.put("relative_to", "ad_view")
                        }
                        assetInfo.put("visible_bounds", visibleBounds)
                        // Only asset key "3010" gets the matrix, layout type, view path and scale
                        // type fields, each behind its own runtime flag.
                        if ((entry.key as String) == "3010") {
                            val flags = zzba.zza.zzd
                            if (flags.zzb(zzbbr.zzhC) as Boolean) {
                                assetInfo.put("mediaview_graphics_matrix", assetView.matrix.toShortString())
                            }
                            if (flags.zzb(zzbbr.zzhD) as Boolean) {
                                val layoutParams = assetView.layoutParams
                                // zzl minus 1 maps a size of -2 to 3, -1 to 2 and any other size
                                // to 1.
                                assetInfo.put("view_width_layout_type", zzl(layoutParams.width) - 1)
                                assetInfo.put("view_height_layout_type", zzl(layoutParams.height) - 1)
                            }
                            if (flags.zzb(zzbbr.zzhE) as Boolean) {
                                val path = ArrayList<Int>()
                                path.add(assetView.id)
                                // The path lists ids from the asset up to the root, joined by "/".
                                var parent = assetView.parent
                                while (parent is View) {
                                    path.add(parent.id)
                                    parent = parent.parent
                                }
                                assetInfo.put("view_path", TextUtils.join("/", path))
                            }
                            if (zzba.zza.zzd.zzb(zzbbr.zzhF) as Boolean && scaleType != null) {
                                assetInfo.put("mediaview_scale_type", scaleType.ordinal)
                            }
                        }
                        if (assetView is TextView) {
                            // TextView assets also carry the color, the text size in pixels as a
                            // double, and the text itself.
                            assetInfo.put("text_color", assetView.currentTextColor)
                            assetInfo.put("font_size", assetView.textSize.toDouble())
                            assetInfo.put("text", assetView.text)
                        }
                        // Clickable only when the key is in the clickable map and the view itself
                        // is clickable.
                        val clickable = clickableViews != null && clickableViews.containsKey(entry.key) && assetView.isClickable
                        assetInfo.put("is_clickable", clickable)
                        json.put(entry.key, assetInfo)
                    } catch (e: JSONException) {
                        // A JSONException drops only this asset, and the loop continues with the
                        // rest.
                        zzcaa.zzj("Unable to get asset views information")
                    }
                }
            }
            return json
        }

        // Reports can_show_on_lock_screen from zzs.zzl and whether the keyguard is locked. A null
        // view gives an empty object.
        @JvmStatic
        fun zze(context: Context?, view: View?): JSONObject {
            val json = JSONObject()
            if (view == null) {
                return json
            }
            try {
                json.put("can_show_on_lock_screen", zzs.zzl(view))
                var locked = false
                if (context != null) {
                    // A null context, or a service that is not a KeyguardManager, leaves
                    // is_keyguard_locked false.
                    val manager = context.getSystemService("keyguard") as? KeyguardManager
                    if (manager != null && manager.isKeyguardLocked) {
                        locked = true
                    }
                }
                json.put("is_keyguard_locked", locked)
            } catch (e: JSONException) {
                zzcaa.zzj("Unable to get lock screen information")
            }
            return json
        }

        // Sets contained_in_scroll_view by walking up the parents. Depending on the value read for
        // zzbbr.zzhB, it looks either for a ScrollView ancestor or for the nearest AdapterView
        // ancestor that has a position for the view.
        @JvmStatic
        fun zzf(view: View?): JSONObject {
            val json = JSONObject()
            if (view == null) {
                return json
            }
            try {
                if (zzba.zza.zzd.zzb(zzbbr.zzhB) as Boolean) {
                    var parent = view.parent
                    while (parent != null && parent !is ScrollView) {
                        parent = parent.parent
                    }
                    json.put("contained_in_scroll_view", parent != null)
                } else {
                    var parent = view.parent
                    // Only the nearest AdapterView is checked, and getPositionForView returning -1
                    // gives false.
                    while (parent != null && parent !is AdapterView<*>) {
                        parent = parent.parent
                    }
                    json.put("contained_in_scroll_view",
                            parent != null && (parent as AdapterView<*>).getPositionForView(view) != -1)
                }
            } catch (e: Exception) {
            }
            // Any exception is ignored, so the object may come back without the key.
            return json
        }

        // Builds the native ad view signals: a window-relative frame with the largest visible size
        // its parents allow, and the visible bounds. Behind separate zzbbr values it adds a
        // template type and layout types.
        @JvmStatic
        fun zzg(context: Context?, view: View?): JSONObject {
            val json = JSONObject()
            if (view == null) {
                return json
            }
            try {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val maxVisible = intArrayOf(view.measuredWidth, view.measuredHeight)
                var parent = view.parent
                // The maximum visible size is the smallest measured size along the parent chain; a
                // 800-wide view in a 600-wide parent gives 600.
                while (parent is ViewGroup) {
                    maxVisible[0] = Math.min(parent.measuredWidth, maxVisible[0])
                    maxVisible[1] = Math.min(parent.measuredHeight, maxVisible[1])
                    parent = parent.parent
                }
                val frame = JSONObject()
                val sizes = zzay.zza.zzb
                frame.put("width", sizes.zzb(context, view.measuredWidth))
                frame.put("height", sizes.zzb(context, view.measuredHeight))
                frame.put("x", sizes.zzb(context, location[0]))
                frame.put("y", sizes.zzb(context, location[1]))
                frame.put("maximum_visible_width", sizes.zzb(context, maxVisible[0]))
                frame.put("maximum_visible_height", sizes.zzb(context, maxVisible[1]))
                frame.put("relative_to", "window")
                json.put("frame", frame)
                val rect = Rect()
                val visibleBounds: JSONObject
                if (view.getGlobalVisibleRect(rect)) {
                    visibleBounds = zzk(context, rect)
                } else {
                    // When nothing is visible, the bounds are zero-sized at the view's window
                    // position.
                    visibleBounds = JSONObject()
                    visibleBounds.put("width", 0)
                    visibleBounds.put("height", 0)
                    visibleBounds.put("x", sizes.zzb(context, location[0]))
                    visibleBounds.put("y", sizes.zzb(context, location[1]))
                    visibleBounds.put("relative_to", "window")
                }
                json.put("visible_bounds", visibleBounds)
            } catch (e: Exception) {
                zzcaa.zzj("Unable to get native ad view bounding box")
            }
            // This runs outside the try above, so it still runs after a bounding box failure.
            if (zzba.zza.zzd.zzb(zzbbr.zzgd) as Boolean) {
                val parent = view.parent
                var templateName = ""
                if (parent != null) {
                    try {
                        // The template name is read by reflection; any failure gives "", which
                        // maps to type 0.
                        templateName = parent.javaClass.getMethod("getTemplateTypeName").invoke(parent) as String
                    } catch (e: NoSuchMethodException) {
                        templateName = ""
                    } catch (e: SecurityException) {
                        zzcaa.zzh("Cannot access method getTemplateTypeName: ", e)
                        templateName = ""
                    } catch (e: IllegalAccessException) {
                        zzcaa.zzh("Cannot access method getTemplateTypeName: ", e)
                        templateName = ""
                    } catch (e: InvocationTargetException) {
                        zzcaa.zzh("Cannot access method getTemplateTypeName: ", e)
                        templateName = ""
                    }
                }
                try {
                    // small_template gives 1, medium_template gives 2, and anything else gives 0,
                    // including a failed lookup.
                    when (templateName) {
                        "small_template" -> json.put("native_template_type", 1)
                        "medium_template" -> json.put("native_template_type", 2)
                        else -> json.put("native_template_type", 0)
                    }
                } catch (e: JSONException) {
                    zzcaa.zzh("Could not log native template signal to JSON", e)
                }
            }
            if (zzba.zza.zzd.zzb(zzbbr.zzhD) as Boolean) {
                try {
                    val layoutParams = view.layoutParams
                    // Uses the same layout type encoding as zzd: -2 becomes 3, -1 becomes 2 and
                    // other sizes become 1.
                    json.put("view_width_layout_type", zzl(layoutParams.width) - 1)
                    json.put("view_height_layout_type", zzl(layoutParams.height) - 1)
                } catch (e: Exception) {
                    zze.zza("Unable to get native ad view layout types")
                }
            }
            return json
        }

        // Returns false whenever the ad's zzO field is false. Otherwise the value for zzbbr.zzhG
        // decides: if true, the result is the value for zzbbr.zzhJ. If not, the result is true
        // only when the app's package name equals one of the pieces produced from the zzhH string
        // with ';'.
        @JvmStatic
        fun zzh(context: Context?, ad: zzfbe): Boolean {
            if (!ad.zzO) {
                return false
            }
            val flags = zzba.zza.zzd
            if (flags.zzb(zzbbr.zzhG) as Boolean) {
                return flags.zzb(zzbbr.zzhJ) as Boolean
            }
            val packages = flags.zzb(zzbbr.zzhH) as String
            // An empty string from zzhH or a null context gives false without any comparison.
            if (packages.isNotEmpty() && context != null) {
                val packageName = context.packageName
                val iterator = zzhx.zzc(zzfqq(';')).zzg(packages) as zzfrt
                while (iterator.`hasNext$com$google$android$gms$internal$ads$zzfqn`()) {
                    if ((iterator.`next$com$google$android$gms$internal$ads$zzfqn`() as String) == packageName) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun zzi(version: Int): Boolean {
            val flags = zzba.zza.zzd
            if (flags.zzb(zzbbr.zzdj) as Boolean) {
                // Only when the zzdj value is true and the zzdk value is false does a version
                // above 15299999 give false. Under those values 15300000 fails and 15299999
                // passes, and every other case gives true.
                if (!(flags.zzb(zzbbr.zzdk) as Boolean) && version > 15299999) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun zzk(context: Context?, rect: Rect): JSONObject {
            // Values are relative to the rect's own origin; width and height are right minus left
            // and bottom minus top.
            val json = JSONObject()
            val sizes = zzay.zza.zzb
            // A rect with left 10, top 20, right 110 and bottom 70 gives width 100, height 50, x
            // 10 and y 20 before conversion through sizes.zzb.
            json.put("width", sizes.zzb(context, rect.right - rect.left))
            json.put("height", sizes.zzb(context, rect.bottom - rect.top))
            json.put("x", sizes.zzb(context, rect.left))
            json.put("y", sizes.zzb(context, rect.top))
            json.put("relative_to", "self")
            return json
        }

        // Encodes a layout size: -2 gives 4, -1 gives 3, and any other value, such as 240, gives
        // 2. Callers subtract 1 before storing.
        @JvmStatic
        fun zzl(size: Int): Int {
            if (size != -2) {
                if (size != -1) {
                    return 2
                }
                return 3
            }
            return 4
        }
    }
}
