/*
 * Implements several unrelated callback interfaces in one stateless class: it rethrows storage
 * corruption, builds SQLite helpers, logs profile-install results and runs data migrations with
 * their clean-ups. Its companion object holds static helpers for inventory clipboard data, item
 * and fish pricing, selling fish, tournament labels and buffer sizing. Selling works in two steps.
 * getFishes reads every file under inventory/sadok and prices it against the fishes database.
 * saleFish then pays out that list, deletes the same folder and updates the shared GameEngine
 * balance, so it must be called after getFishes and only once per listing.
 */
package androidx.work

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler
import androidx.datastore.core.`DataMigrationInitializer$Companion$runMigrations$2`
import androidx.datastore.core.`SingleProcessDataStore$readAndInit$api$1`
import androidx.profileinstaller.ProfileInstaller
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.BaseDB
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.models.FishSaleItem
import com.lorriza.truefishing.widget.models.FishType
import com.google.android.gms.ads.internal.overlay.zza
import io.grpc.okhttp.OkHttpWritableBuffer
import okhttp3.internal.http2.PushObserver
import okio.Buffer
import okio.Utf8
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The class has no fields, so every instance behaves the same whichever interface it is used
 * through.
 */
class `InputMergerFactory$1`() : CorruptionHandler<Any?>, ProfileInstaller.DiagnosticsCallback,
    SupportSQLiteOpenHelper.Factory, PushObserver {

    // reads the payment counts only to validate them; the values are not kept
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {
        // getInt throws JSONException when the key is missing or not numeric, so construction
        // fails. optInt on the next line returns 0 instead.
        json.getInt("commitmentPaymentsCount")
        json.optInt("subsequentCommitmentPaymentsCount")
    }

    /**
     * Corruption is never recovered here. Rethrowing makes the read fail for the caller instead of
     * replacing the stored data.
     */
    override fun handleCorruption(corruptionException: CorruptionException): Any? {
        throw corruptionException
    }

    /**
     * Each call builds a new framework helper from the configuration's context, name, callback and
     * no-backup flag; nothing is cached.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelper(configuration.context, configuration.name, configuration.callback,
            configuration.useNoBackupDirectory)
    }

    /**
     * Code 9 and any unknown code map to an empty message.
     */
    override fun onResultReceived(code: Int, obj: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with obj cast to Throwable, for example code 7
        // with the IO exception that was passed. All other codes log at debug level, and obj is
        // then ignored.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, obj as Throwable?)
        }
    }

    // runs all migrations, then every collected clean-up; clean-up errors are thrown together at the end
    suspend fun runMigrations(
        migrations: List<*>,
        api: `SingleProcessDataStore$readAndInit$api$1`
    ) {
        // The list is handed to the update block. The loop below starts only after updateData
        // returns, so it sees whatever the block added.
        val cleanUps = ArrayList<suspend () -> Unit>()
        api.updateData(`DataMigrationInitializer$Companion$runMigrations$2`(migrations, cleanUps, null))

        // The first failure is kept and later ones are attached with addSuppressed, so every
        // clean-up still runs. For example, failures A then B rethrow A with B suppressed.
        var cleanupException: Throwable? = null
        for (cleanUp in cleanUps) {
            try {
                cleanUp()
            } catch (e: Throwable) {
                val first = cleanupException
                if (first == null) {
                    cleanupException = e
                } else {
                    first.addSuppressed(e)
                }
            }
        }
        cleanupException?.let { throw it }
    }

    companion object {
        @JvmStatic
        fun sendEvent(event: String) {
            // Every event carries the same fixed parameter, method=email, whatever the event name.
            val bundle = bundleOf("method" to "email")
            App.INSTANCE.analytics.logEvent(event, bundle)
        }

        @JvmStatic
        fun allocate(maxFrameSize: Int): OkHttpWritableBuffer {
            // Clamps to the range 4096..1048576: 100 becomes 4096, 2000000 becomes 1048576, and
            // 16384 is unchanged.
            val size = maxFrameSize.coerceAtLeast(4096).coerceAtMost(1048576)
            return OkHttpWritableBuffer(Buffer(), size)
        }

        @JvmStatic
        fun getFishes(context: Context): List<FishSaleItem> {
            // listFiles returns null for a missing directory. Both that and an empty folder return
            // before any database is opened.
            val files = File(context.filesDir, "inventory/sadok").listFiles()
            if (files.isNullOrEmpty()) return emptyList()

            val confirm: Boolean = GameEngine.INSTANCE.makeBait
            val columns: Array<String> = arrayOf("price", "trophy", "valuable_trophy")
            // The name column is chosen by the current app language, so item.name must be in that
            // language for a row to match.
            val selection = "names_" + App.INSTANCE.lang + " = ?"

            val db: SQLiteDatabase = DBHelper(context, "fishes.db").writableDatabase ?: return emptyList()

            val list = ArrayList<FishSaleItem>(files.size)
            for (file in files) {
                // A file that yields no Fish is skipped and the loop goes on.
                val item: Fish = zza.fromJSON(Item.getJSON(file)) ?: continue
                val weight: Int = item.weight

                // Bait is only detected when makeBait is set. A Nile frog is renamed to the
                // generic frog, a clam keeps its name and any other bait becomes the generic bait
                // fish. All bait is listed at price 0.
                if (confirm && Gameplay.isBait(weight, context, item.name)) {
                    //bait
                    item.name = when(item.name) {
                        context.getString(R.string.bait_nile_frog) -> context.getString(R.string.bait_frog)
                        context.getString(R.string.bait_clam) -> item.name
                        else -> context.getString(R.string.bait_fish)
                    }
                    list.add(FishSaleItem(item, 0, FishType.BAIT))
                    continue
                }

                val cursor = DB.query(db, "fishes", columns, selection, arrayOf(item.name)) ?: continue
                var type = FishType.DEFAULT
                // Columns follow the order in the columns array: 0 is price, 1 the trophy
                // threshold, 2 the valuable threshold. Example: price 150 and weight 2400 give
                // 360. If weight reaches threshold 2 it becomes 1080 (×3), or 720 (×2) if it only
                // reaches threshold 1. The valuable check runs first, so a fish meeting both
                // thresholds gets ×3.
                var price: Double = (cursor.getInt(0) * weight).toDouble() / 1000
                if (weight >= cursor.getInt(2)) {
                    price *= 3
                    type = FishType.VALUABLE
                }
                else if (weight >= cursor.getInt(1)) {
                    price *= 2
                    type = FishType.TROPHY
                }
                cursor.close()
                list.add(FishSaleItem(item, price.toInt(), type))
            }
            if (db.isOpen) db.close()
            return list
        }

        @JvmStatic
        fun getTabsVisibility(inventoryName: String): Int = if (inventoryName.contains(ActInventory.NEED_TABS)) View.VISIBLE else View.GONE

        @JvmStatic
        fun saleFish(context: Context, list: List<FishSaleItem>): Pair<Int, Int> {
            // An empty list returns (0, 0) without deleting files or saving settings.
            if (list.isEmpty()) return Pair(0, 0)
            var nazhCount = 0
            var money = 0

            list.forEach { item ->
                val fish = item.fish
                if (item.type == FishType.BAIT) {
                    // Each bait fish is saved as one nazh item and earns no money.
                    nazhCount++
                    val bait = InventoryItem(1, "nazh", fish.name, context.getString(R.string.pcs))
                    Utf8.save(bait, context, false)
                }
                else {
                    money += item.price
                }
            }

            // The whole folder is deleted, including files that were not in the list.
            HTML.deleteFiles(File(context.filesDir, "inventory/sadok"))
            if (nazhCount > 0)
                Utf8.stack(context, "nazh")

            val engine = GameEngine.INSTANCE
            if (engine.isPremium()) // получаем за рыбу в полтора раза больше
                money = (money * 1.5).toInt()
            // Example: 301 earned with premium becomes 451, which is added to the balance, checked
            // for achievements and saved. The returned pair holds this final amount and the bait
            // count.
            engine.balance += money
            AchievementsHandler.check(context, 1, 7, engine.balance, false)
            Settings.save()

            return Pair(money, nazhCount)
        }

        @JvmStatic
        fun showError(text: TextView, str: String?) {
            // The view is turned red and made visible; a null str leaves it empty.
            text.setTextColor(text.resources.getColor(R.color.red))
            text.visibility = View.VISIBLE
            text.text = str
        }
    }

    override fun onDiagnosticReceived() {
        // Always logs this single fixed debug message.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

}
