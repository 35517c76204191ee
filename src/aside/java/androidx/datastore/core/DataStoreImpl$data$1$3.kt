/*
 * Runs one of several two-argument suspend lambda bodies, chosen by the kind byte, over two
 * untyped slots: state and startState. A caller invokes the lambda with an argument and a
 * continuation, and invoke calls create to build a fresh instance, then runs invokeSuspend on it
 * at once. For some kinds create copies both captured slots; for the rest it puts the invocation
 * argument into state, so state holds either captured data or the value the lambda was called
 * with. The bodies cover preference migration checks, data version comparison, game screen tasks,
 * screenshot saving and running a blocking block that job cancellation can interrupt.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import _COROUTINE.ArtificialStackFramesUnsafe
import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.view.drawToBitmap
import androidx.datastore.preferences.MIGRATE_ALL_KEYS
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import com.android.billingclient.api.zzbv
import com.lorriza.truefishing.ActAchievements
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.BaseActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.FishParams
import com.lorriza.truefishing.gameplay.TourController
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.FILE_FILTER
import com.lorriza.truefishing.util.bold
import com.lorriza.truefishing.util.font
import com.lorriza.truefishing.util.logMessage
import com.lorriza.truefishing.util.player
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.web.NTPTimeChecker
import com.lorriza.truefishing.web.RequestBodyProgress
import com.lorriza.truefishing.web.YandexDiskAPI
import com.lorriza.truefishing.widget.BaseSharePopupWindow
import com.lorriza.truefishing.widget.models.AchievementItem
import com.lorriza.truefishing.widget.models.MiscList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadState
import kotlinx.coroutines.cancel
import kotlinx.coroutines.invokeOnCompletion
import kotlinx.coroutines.isActive
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

class `DataStoreImpl$data$1$3` : SuspendLambda, (Any?, Any?) -> Any? {
    // Selects which of the merged lambda bodies this instance runs.
    @JvmField val kind: Byte
    /**
     * Holds the first input of the chosen body: for kinds that create sends down the argument path
     * it is the value passed to invoke, otherwise it is captured at construction.
     */
    @JvmField var state: Any? = null
    /**
     * Second input, captured at construction and copied unchanged into every instance create
     * builds.
     */
    @JvmField val startState: Any?

    constructor(state: Any?, startState: Any?, continuation: Continuation<Any?>?, kind: Byte) : super(2, continuation) {
        this.kind = kind
        this.state = state
        this.startState = startState
    }

    /**
     * Leaves state null; create fills it right after construction with the invocation argument.
     */
    constructor(startState: Any?, continuation: Continuation<Any?>?, kind: Byte) : super(2, continuation) {
        this.kind = kind
        this.startState = startState
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (kind.toInt()) {
            // These kinds ignore the invocation value and reuse the captured state, so value is
            // dropped.
            3, 4, 5, 6, 7, 9, 10, 11, 12, 13 ->
                `DataStoreImpl$data$1$3`(state, startState, continuation, kind) as Continuation<Unit>

            // these bodies receive the lambda argument as their state
            else ->
                `DataStoreImpl$data$1$3`(startState, continuation, kind).also { it.state = value } as Continuation<Unit>
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call works on a new instance, so the state set by create is not shared between
        // calls; the body runs at once with a Unit result as its input.
        val result = (create(p1, p2 as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
        return when (kind.toInt()) {
            // Only these kinds pass their body's result back; the rest report Unit even when their
            // body computed something.
            0, 1, 3, 4, 5, 10, 12, 13 -> result
            else -> Unit
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? =
        when (kind.toInt()) {
            // Answers whether the current state is data no newer than the start state: versions 3
            // against 5 give true, while 6 against 5, or any non-data state, give false.
            0 -> {
                val current = state as State<*>
                if (current is Data<*>) {
                    current.version <= (startState as State<*>).version
                } else {
                    false
                }
            }

            1 -> {
                val existingData: List<String> = (state as MutablePreferences).asMap().keys.map { it.name }
                val keysToMigrate: Set<String> = startState as Set<String>
                // This is an identity comparison, so only the shared marker set means migrate
                // everything, not an equal set built elsewhere.
                if (keysToMigrate === MIGRATE_ALL_KEYS) {
                    true
                } else if (keysToMigrate.isEmpty()) {
                    false
                } else {
                    // Migration is needed while at least one requested key is still absent: with
                    // keys {a, b} and stored names [a] this yields true, and with [a, b] it yields
                    // false.
                    keysToMigrate.any { key: String -> !existingData.contains(key) }
                }
            }

            2 -> {
                val scope = state as CoroutineScope
                with(
                    startState as LifecycleCoroutineScopeImpl
                ) {
                    // The scope registers itself as an observer only once the lifecycle has
                    // reached at least INITIALIZED; otherwise the launching scope's context is
                    // cancelled.
                    if (this.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                        this.lifecycle.addObserver(this)
                    } else {
                        scope.coroutineContext.cancel()
                    }
                }
            }

            3 -> {
                // A null database or cursor ends the body with null instead of a list, and use
                // closes the database and cursor when the block ends.
                val db = (state as AchievementsDB).writableDatabase ?: return null
                db.use {
                    val c: Cursor = DB.query(it, "achievements", null, null, null, null) ?: return null

                    c.use {
                        val items =
                            ArrayList<AchievementItem>(
                                c.count
                            )
                        // Names are taken by row position, so the row order of the query must
                        // match the order of the names array.
                        val names: Array<String?> =
                            (startState as ActAchievements).getResources().getStringArray(
                                R.array.achievement_names
                            )

                        var index = 0
                        do {
                            // Ids are one-based row positions, and the last argument repeats the
                            // id when column 3 equals 1 and is 0 otherwise, so the third row with
                            // a flag of 1 gives id 3 and 3.
                            val id = index + 1
                            items.add(AchievementItem(
                                    names.get(index),
                                    id,
                                    c.getInt(1),
                                    c.getInt(2),
                                    if (c.getInt(3) == 1) id else 0
                                ))
                            index = id
                        } while (c.moveToNext())

                        // The list is the value of both use blocks and so the result of the body.
                        items
                    }
                }
            }

            4 -> {
                val items = startState as ActInventory
                // The captured string array is mapped against the misc folder under the inventory
                // directory, sorted by the items' natural order, then wrapped.
                val misc = Zipper.mapToInventoryItem(
                    state as Array<String?>?,
                    File(items.invdir, "misc")
                ).sorted()
                MiscList(misc)
            }

            5 -> {
                var items =
                    Zipper.items(
                        File((state as BaseActivity).getFilesDir(), "inventory/misc")
                    )
                // An empty folder listing is returned as it is; otherwise the captured predicate
                // filters it and the rest is sorted in descending order.
                if (!items.isEmpty()) {
                    items =
                        items.
                            filter(startState as (Any?) -> Boolean).
                            sortedByDescending { it }
                }

                items
            }

            6 -> {
                val tourController = state as TourController
                // Shows the captured message before opening the results with true.
                tourController.app.showShortToast(startState as String)
                tourController.showResults(true)
            }

            7 -> {
                val tourController = state as TourController
                val bot = startState as TourController.Bot
                val app = tourController.app
                val logger = tourController.logger
                // Without an act, nothing is logged or shown.
                if (tourController.act == null) {
                    return Unit
                }

                // slom values 0, 1 and 2 make the bot break an item, each with its own code
                // string; any other value records a catch.
                when (tourController.slom) {
                    0 -> tourController.breakItem(bot.name, "ud")
                    1 -> tourController.breakItem(bot.name, "cat")
                    2 -> tourController.breakItem(bot.name, "les")
                    else -> {
                        val fishname =
                            Gameplay.getFishNameByID(
                                (bot.params as FishParams).fish_id
                            )
                        // An unknown fish id stops the body with no event.
                        if (fishname == null) return Unit

                        // The log line wraps the bot name, the bold fish name and the weight in
                        // markup; the toast below uses the same string resource with the plain
                        // values.
                        logger?.addEvent(
                            app.getString(
                                R.string.logtext_bot,
                                player(bot.name, ""),
                                font(bold(fishname), "aqua"),
                                font(
                                    Gameplay.getWeight(
                                        app,
                                        (bot.params as FishParams).weight
                                    ), "aqua"
                                )
                            ).logMessage()
                        )
                        // The toast appears unless botfishestype is exactly "log", so that setting
                        // keeps bot catches in the log only.
                        if (tourController.props.botfishestype != "log") {
                            app.showShortToast(
                                app.getString(
                                    R.string.logtext_bot,
                                    bot.name,
                                    fishname,
                                    Gameplay.getWeight(
                                        app,
                                        (bot.params as FishParams).weight
                                    )
                                ),
                                true
                            )
                        }
                    }
                }
                Unit
            }

            9 ->
                with(
                    (state as zzbv).`zzb` as Context
                ) {
                    // Formats the captured item name into the item-added string and shows it as a
                    // short toast through the context held in that field.
                    this.showShortToast(this.getString(R.string.item_added, startState as String))
                }

            13 ->
                with(state as BaseSharePopupWindow) {
                    // Storage must be available and the content view must render to a bitmap; if
                    // either fails, the body returns null.
                    if (!InvBackup.isStorageAvailable()) return null

                    val bitmap: Bitmap? = runCatching { this.contentView.drawToBitmap() }.getOrNull()

                    if (!(bitmap != null)) return null

                    val name = startState as String
                    // From API 29 the image goes through MediaStore with a relative Pictures path;
                    // older versions use the fallback directly.
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        val `val` = ContentValues()
                        `val`.apply {
                            this.put("_display_name", name)
                            this.put("mime_type", "image/jpeg")
                            this.put("relative_path", Environment.DIRECTORY_PICTURES)
                            // Marks the entry pending so it stays hidden from other apps until the
                            // write finishes.
                            `val`.put("is_pending", 1)
                        }
                        val act = act
                        val resolver = act.contentResolver

                        val item: Uri? =
                            try {
                                resolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    `val`
                                )
                            } catch (e: IllegalArgumentException) {
                                // If the MediaStore insert rejects the values, the file fallback
                                // is tried and its result is returned directly.
                                return runCatching { saveScreenshotFallback(name, bitmap) }.getOrNull()
                            }
                        if (item == null) return null

                        // is_pending is cleared only after the JPEG write succeeds; a failed
                        // write deletes the entry.
                        try {
                            resolver.openOutputStream(item).use { outputStream ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, requireNotNull(outputStream))
                            }
                        } catch (e: Exception) {
                            runCatching { resolver.delete(item, null, null) }
                            return null
                        }
                        // Clears the insert values so the update changes only the pending flag.
                        `val`.clear()
                        `val`.put("is_pending", 0)
                        resolver.update(item, `val`, null, null)

                        return item
                    }

                    return saveScreenshotFallback(name, bitmap)
                }

            14 -> {
                (startState as (MutablePreferences) -> Unit)(state as MutablePreferences)
                Unit
            }

            else -> {
                // Runs a blocking block so that cancellation of the surrounding job interrupts the
                // thread.
                val context = (state as CoroutineScope).coroutineContext
                val block = startState as () -> Any?
                try {
                    val threadState = ThreadState()
                    // A context without a Job has nothing to tie the interruption to, so this
                    // fails at once.
                    val job = context[Job]
                        ?: throw IllegalStateException("Current context doesn't contain Job in it: $context")
                    // Registers the thread state as a handler on the job and keeps the returned
                    // handle in that state.
                    threadState.cancelHandle = job.invokeOnCompletion(true, threadState)
                    // Move the thread state to working before running the blocking block.
                    while (true) {
                        val unsafe = ArtificialStackFramesUnsafe.unsafe
                        val offset = ThreadState.`_state$volatile$FU$offset`
                        // A state of 0 is claimed by compare-and-swap and retried if it changed
                        // meanwhile; states 2 and 3 go straight to the block, and any other value
                        // is reported through invalidState.
                        val current = unsafe.getIntVolatile(threadState, offset)
                        if (current != 0) {
                            if (current != 2 && current != 3) {
                                ThreadState.invalidState(current)
                            }
                        } else if (!unsafe.compareAndSwapInt(threadState, offset, current, 0)) {
                            continue
                        }
                        try {
                            block()
                            return Unit
                        } finally {
                            // Runs even when the block throws, so the thread's interrupt handling
                            // is settled before the body leaves.
                            threadState.clearInterrupt()
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt caused by cancellation comes out as a CancellationException
                    // that keeps the interrupt as its cause.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }
        }
}
