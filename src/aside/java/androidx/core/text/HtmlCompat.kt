/*
 * Gathers unrelated helpers under one abstract class. Subclasses supply the abstract layout,
 * sheet-edge, future and metadata hooks, and the base class gives defaults for transition alpha,
 * font loading from a resource file and checks on metadata buffers. The companion holds static
 * helpers: read-only list building, WAV header peeking, lenient string formatting, lookup of
 * styled resources, and inventory access where each item is a JSON file under
 * filesDir/inventory/<folder>. Shared state is the companion's transition-alpha flag, the lazily
 * fetched session repository, and the invsort value and inventory sets on GameEngine.INSTANCE.
 * Api24Impl wraps platform calls that exist from API 24, so callers check the SDK level first.
 */
package androidx.core.text

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.icu.text.DecimalFormatSymbols
import android.os.Build
import android.os.LocaleList
import android.os.Looper
import android.os.UserManager
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.PointerIcon
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.ResourceManagerInternal
import androidx.concurrent.futures.AbstractResolvableFuture
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NavUtils
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.os.BundleCompat
import androidx.core.os.LocaleListCompat
import androidx.core.provider.FontsContractCompat
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.InverseBindingListener
import androidx.media3.common.Metadata
import androidx.media3.common.ParserException
import androidx.media3.common.util.Log
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.DataSource
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.metadata.MetadataInputBuffer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.ViewUtilsApi19

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.EventQueue
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.ChatMessage
import com.lorriza.truefishing.widget.ChatScrollView
import com.lorriza.truefishing.widget.LogTabLayout
import com.lorriza.truefishing.widget.ScrollDownView
import com.caverock.androidsvg.IntegerParser
import com.caverock.androidsvg.SVG
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.internal.zabq
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.DaggerFirebaseSessionsComponent
import com.google.firebase.sessions.FirebaseSessionsComponent
import com.google.firebase.sessions.SharedSessionRepositoryImpl

import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.collections.builders.ListBuilder
import kotlin.copyToFile
import kotlin.getTempFile

import kotlinx.coroutines.DeferredCoroutine

import okhttp3.Request

import org.json.JSONException

public abstract class HtmlCompat {
    public constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(variant: Int)

    /**
     * Casts both callback objects to zabq and hands everything to buildClientImpl. Any other
     * callback type fails the cast with ClassCastException before the delegate runs.
     */
    public open fun buildClient(
        context: Context,
        looper: Looper,
        request: Request,
        options: Any?,
        callbacks: GoogleApiClient.ConnectionCallbacks,
        listener: GoogleApiClient.OnConnectionFailedListener
    ): Api.Client = buildClientImpl(context, looper, request, options, callbacks as zabq, listener as zabq)

    /**
     * The base version always throws, so a subclass that is asked to build a client must override
     * this method.
     */
    public open fun buildClientImpl(
        context: Context,
        looper: Looper,
        request: Request,
        options: Any?,
        connectionCallbacks: zabq,
        failedListener: zabq
    ): Api.Client {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    public abstract fun calculateInnerMargin(params: ViewGroup.MarginLayoutParams): Int

    public abstract fun calculateSlideOffset(position: Int): Float

    public abstract fun casListeners(
        future: AbstractResolvableFuture<*>,
        expect: AbstractResolvableFuture.Listener?,
        update: AbstractResolvableFuture.Listener?
    ): Boolean

    public abstract fun casValue(future: AbstractResolvableFuture<*>, expect: Any?, update: Any?): Boolean

    public abstract fun casWaiters(
        future: AbstractResolvableFuture<*>,
        expect: AbstractResolvableFuture.Waiter?,
        update: AbstractResolvableFuture.Waiter?
    ): Boolean

    public abstract fun createFromFontFamilyFilesResourceEntry(
        context: Context,
        entry: FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        resources: Resources,
        style: Int
    ): Typeface?

    public abstract fun createFromFontInfo(
        context: Context,
        fonts: Array<FontsContractCompat.FontInfo>,
        style: Int
    ): Typeface?

    public open fun createFromFontInfoWithFallback(style: Int, context: Context, fonts: List<*>): Typeface? {
        // The base class has no fallback path, so only a subclass for API 29+ may answer this
        // call.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Returns null when no temp file can be made, when the copy fails or when Typeface throws a
     * RuntimeException. The finally block deletes the temp file on every path, including a
     * successful load, because Typeface.createFromFile has already read it by then.
     */
    public open fun createFromResourcesFontFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String,
        style: Int
    ): Typeface? {
        val tempFile = getTempFile(context) ?: return null
        try {
            if (!copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Requires a buffer whose data starts at position 0 and is backed by an array with offset 0,
     * so the abstract decode can index the backing array directly. Any other buffer fails
     * Log.checkArgument before decoding starts.
     */
    public open fun decode(buffer: MetadataInputBuffer): Metadata? {
        val data = buffer.data
        Log.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decode(buffer, data)
    }

    public abstract fun decode(buffer: MetadataInputBuffer, data: ByteBuffer): Metadata?

    public abstract fun getExpandedOffset(): Int

    public abstract fun getHiddenOffset(): Int

    public abstract fun getMaxViewPositionHorizontal(): Int

    public abstract fun getMinViewPositionHorizontal(): Int

    public abstract fun getOuterEdge(view: View): Int

    public abstract fun getParentInnerEdge(parent: CoordinatorLayout): Int

    public abstract fun getSheetEdge(): Int

    public abstract fun getSize(view: View, params: ViewGroup.MarginLayoutParams): Int

    /**
     * Shares sTryHiddenTransitionAlpha with setTransitionAlpha. After the first NoSuchMethodError
     * from either method, no instance tries the hidden call again, and both fall back to the
     * view's plain alpha.
     */
    public open fun getTransitionAlpha(view: View): Float {
        if (sTryHiddenTransitionAlpha) {
            try {
                return ViewUtilsApi19.Api29Impl.getTransitionAlpha(view)
            } catch (e: NoSuchMethodError) {
                sTryHiddenTransitionAlpha = false
            }
        }
        return view.alpha
    }

    public abstract fun getViewEdge(): Int

    public abstract fun getViewTranslationAnimator(view: View, targetOffset: Int): ViewPropertyAnimator

    public abstract fun isExpandingOutwards(xVelocity: Float): Boolean

    public abstract fun isReleasedCloseToInnerEdge(releasedChild: View): Boolean

    public abstract fun isSwipeSignificant(xVelocity: Float, yVelocity: Float): Boolean

    public abstract fun onFindViewById(id: Int): View?

    public abstract fun onHasView(): Boolean

    public abstract fun putNext(waiter: AbstractResolvableFuture.Waiter, next: AbstractResolvableFuture.Waiter?)

    public abstract fun putThread(waiter: AbstractResolvableFuture.Waiter, thread: Thread?)

    /**
     * Same fallback as getTransitionAlpha: it tries the API 29 setter while the shared flag is set
     * and writes view.alpha when the flag is clear or the method is missing.
     */
    public open fun setTransitionAlpha(view: View, alpha: Float) {
        if (sTryHiddenTransitionAlpha) {
            try {
                ViewUtilsApi19.Api29Impl.setTransitionAlpha(view, alpha)
                return
            } catch (e: NoSuchMethodError) {
                sTryHiddenTransitionAlpha = false
            }
        }
        view.alpha = alpha
    }

    public abstract fun shouldHide(view: View, xVelocity: Float): Boolean

    public abstract fun updateCoplanarSiblingLayoutParams(
        params: ViewGroup.MarginLayoutParams,
        leftMargin: Int,
        rightMargin: Int
    )

    public companion object {
        // Cleared on the first NoSuchMethodError and never set again, so the hidden-method probe
        // costs at most one failure per process.
        @JvmField
        public var sTryHiddenTransitionAlpha: Boolean = true

        @JvmField
        public var sViewFlagsField: Field? = null

        @JvmField
        public var sViewFlagsFieldFetched: Boolean = false

        // Filled on the first successful notifyCrashOccurred. While it is uninitialized, each call
        // repeats the Firebase lookup.
        public lateinit var sharedSessionRepository: SharedSessionRepositoryImpl

        @JvmStatic
        public fun build(builder: ListBuilder<*>): ListBuilder<*> {
            builder.checkIsMutable()
            builder.isReadOnly = true
            return if (builder.length > 0) builder else ListBuilder.Empty
        }

        // Accepts RIFF and RF64 containers whose form type is WAVE.
        @JvmStatic
        public fun checkFileType(input: ExtractorInput): Boolean {
            // Peeks a header into an 8-byte scratch and takes its pos as the chunk id. The input
            // is only peeked, not consumed, and any id other than the two accepted ones returns
            // false at once.
            val scratch = ParsableByteArray(8)
            val chunkId = IntegerParser.peek(input, scratch).pos
            if (chunkId != 1380533830 && chunkId != 1380333108) {
                return false
            }
            // The next 4 peeked bytes are the form type, read as a big-endian int from the start
            // of scratch. A mismatch is logged and rejected.
            input.peekFully(scratch.data, 0, 4)
            scratch.setPosition(0)
            val formType = scratch.readInt()
            if (formType != 1463899717) {
                Log.e("WavHeaderReader", "Unsupported form type: $formType")
                return false
            }
            return true
        }

        @JvmStatic
        public fun closeQuietly(source: DataSource?) {
            // A null source is a no-op. Only IOException from close is swallowed, and any other
            // exception still propagates.
            if (source != null) {
                try {
                    source.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        public fun <E> createListBuilder(): ListBuilder<E> = ListBuilder(10)

        // Picks the font closest to the requested weight and italic style.
        @JvmStatic
        public fun findBestInfo(infos: Array<FontsContractCompat.FontInfo>, style: Int): FontsContractCompat.FontInfo? {
            // Bit 1 of style selects the target weight (700 when set, else 400), and bit 2 selects
            // italic. Each font scores twice its weight distance plus 1 for an italic mismatch.
            // For style 2, a weight-400 upright font scores 1 and a weight-500 italic one scores
            // 200, so the upright one wins.
            val targetWeight = if ((style and 1) == 0) 400 else 700
            val italic = (style and 2) != 0
            var best: FontsContractCompat.FontInfo? = null
            var bestScore = Int.MAX_VALUE
            for (info in infos) {
                val score = Math.abs(info.mWeight - targetWeight) * 2 + (if (info.mItalic == italic) 0 else 1)
                // The strict comparison keeps the earliest font on a tie. An empty array returns
                // null.
                if (best == null || bestScore > score) {
                    best = info
                    bestScore = score
                }
            }
            return best
        }

        @JvmStatic
        public fun findMisc(wrapper: ContextWrapper, name: String): Boolean =
            items("${wrapper.filesDir}/inventory/misc").any { it.name == name }

        @JvmStatic
        @Suppress("DEPRECATION")
        public fun fromHtml(flags: Int, source: String): Spanned {
            // From API 24 the flags are passed through. Older releases use the two-argument-less
            // overload, so flags are ignored there.
            if (Build.VERSION.SDK_INT >= 24) {
                return Api24Impl.fromHtml(flags, source)
            }
            return Html.fromHtml(source, null, null)
        }

        @JvmStatic
        public fun get(group: ViewGroup, index: Int): View =
            group.getChildAt(index) ?: throw IndexOutOfBoundsException("Index: $index, Size: ${group.childCount}")

        @JvmStatic
        public fun getColorStateList(context: Context, array: TypedArray, index: Int): ColorStateList? {
            if (array.hasValue(index)) {
                val resourceId = array.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colorStateList = NavUtils.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            return array.getColorStateList(index)
        }

        @JvmStatic
        public fun getColorStateList(context: Context, svg: SVG, index: Int): ColorStateList? {
            val attributes = svg.cssRules as TypedArray
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colorStateList = NavUtils.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            return svg.getColorStateList(index)
        }

        // Hooks and lures are counted per file and include the hooks set on both rods.
        @JvmStatic
        public fun getCount(context: Context, name: String, type: String): Int {
            // A missing folder or a listing failure gives 0. Only the types "cruk" and "spin" are
            // counted item by item; every other type stores its quantity in a single item's prop.
            val files = File("${context.filesDir}/inventory/$type").listFiles() ?: return 0
            val countedPerFile = type == "cruk" || type == "spin"
            var count = 0
            for (file in files) {
                val item = InventoryItem.fromJSON(file)
                if (item != null && item.name == name) {
                    // For other types the first file with a matching name decides the result. If
                    // none matches, the loop ends with count still 0.
                    if (!countedPerFile) {
                        return item.prop
                    }
                    count++
                }
            }
            if (!countedPerFile) {
                return count
            }
            // For counted types, each of the two inventory sets whose hook has this name adds 1.
            // For example, three matching files plus both sets' hooks give 5.
            val invSets = GameEngine.INSTANCE.invSets
            if ((invSets.zzb as InventorySet).hook?.name == name) {
                count++
            }
            return if ((invSets.zzc_2 as InventorySet).hook?.name == name) count + 1 else count
        }

        @JvmStatic
        public fun getDrawable(context: Context, id: Int): Drawable? =
            ResourceManagerInternal.get().getDrawable(context, id)

        @JvmStatic
        public fun getDrawable(context: Context, array: TypedArray, index: Int): Drawable? {
            if (array.hasValue(index)) {
                val resourceId = array.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = getDrawable(context, resourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return array.getDrawable(index)
        }

        @JvmStatic
        public fun getExclusions(): Set<*> {
            // Looks the platform method up by reflection each call. A missing class or method, a
            // null result, any element that is not an IntArray, or any Throwable all give the
            // empty set instead of an error.
            try {
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return Collections.EMPTY_SET
                val set = result as Set<*>
                for (element in set) {
                    if (element !is IntArray) {
                        return Collections.EMPTY_SET
                    }
                }
                return set
            } catch (e: Throwable) {
                return Collections.EMPTY_SET
            }
        }

        @JvmStatic
        public fun getFishCount(context: Context): Int {
            // Returns -1 when no database is opened or the count query throws, after reporting the
            // exception. The finally block closes the database on both the success and failure
            // paths.
            val db: SQLiteDatabase = DBHelper(context, 2).writableDatabase ?: return -1
            return try {
                DatabaseUtils.queryNumEntries(db, "fishes", "in_base = 1").toInt()
            } catch (e: Exception) {
                HTML.report(e)
                -1
            } finally {
                db.close()
            }
        }

        @JvmStatic
        public fun getItemState(context: Context, item: InventoryItem?): String {
            // A null item gives an empty string. Type "les" formats sost through the R.string.m
            // resource, and every other type gives a percentage. For example, sost 87.9 becomes
            // "87 %" because toInt truncates.
            if (item == null) {
                return ""
            }
            if (item.type == "les") {
                return context.getString(R.string.m, item.sost.toInt())
            }
            return "${item.sost.toInt()} %"
        }

        @JvmStatic
        public fun hashCode(value: Long): Int = (value xor (value ushr 32)).toInt()

        @JvmStatic
        public fun isFontScaleAtLeast1_3(context: Context): Boolean =
            context.resources.configuration.fontScale >= 1.3f

        @JvmStatic
        public fun isLure(item: InventoryItem?): Boolean = "spin" == item?.type

        // Signed bytes from -64 to 127 give true, and -128 to -65 (unsigned 0x80 to 0xBF) give
        // false.
        @JvmStatic
        public fun isNotTrailingByte(value: Byte): Boolean = value > -65

        @JvmStatic
        public fun items(path: String): List<InventoryItem> {
            // File.list returns null when the path is not a readable directory. That case and an
            // empty folder both give an empty list without parsing anything.
            val names = File(path).list()
            if (names != null && names.isNotEmpty()) {
                return mapToInventoryItem(path, names)
            }
            return emptyList()
        }

        @JvmStatic
        public fun lenientFormat(template: String, vararg args: Any?): String {
            // The arguments are replaced in place by their string forms.
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val arg = values[index]
                // Each slot becomes a string before formatting. A toString that throws is logged
                // as a warning and replaced by a placeholder naming the class, the identity hash
                // and the exception type.
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectName = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectName", e)
                        "<" + objectName + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // Reserves 16 characters per argument beyond the template length, so typical output
            // fits without the buffer growing.
            val builder = StringBuilder(template.length + values.size * 16)
            var argIndex = 0
            var templateStart = 0
            while (argIndex < values.size) {
                // Each "%s" consumes one argument in order. The loop stops when the arguments run
                // out or no placeholder remains, and any later "%s" is copied literally.
                val placeholder = template.indexOf("%s", templateStart)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, templateStart, placeholder)
                builder.append(values[argIndex])
                templateStart = placeholder + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            // Arguments without a placeholder are appended in brackets. For example, template "a
            // %s" with arguments 1 and 2 gives "a 1 [2]".
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (rest in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[rest])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        public fun loadLogs(location: ActLocation, view: View, clickableLinks: Boolean, forceScroll: Boolean) {
            // Without a tab layout the first tab is assumed. The log for the selected tab is
            // loaded before badges and scrolling are updated.
            val tabs = view.findViewById<LogTabLayout>(R.id.tab_layout)
            val selectedTab = tabs?.selectedTab ?: 0
            loadLogs(view, location.getLogger(selectedTab), selectedTab, clickableLinks)
            val chatMessages = location.chatMessenger?.new_messages ?: 0
            val clanMessages = location.props.clanMessenger?.new_messages ?: 0
            // Each tab updates the new-message badges of the other tabs only. Tab 0 scrolls events
            // only when the scroll_events box is checked, tab 1 scrolls the chat view and any
            // other index scrolls the clan chat view.
            when (selectedTab) {
                0 -> {
                    if (view.findViewById<CheckBox>(R.id.scroll_events).isChecked) {
                        val eventsView = view.findViewById<ScrollDownView>(R.id.events_sv)
                        // The ScrollDownView is posted as its own Runnable, so its scroll runs
                        // after the log content is laid out.
                        eventsView.post(eventsView)
                    }
                    if (chatMessages > 0 && tabs != null) {
                        tabs.setCount(1, chatMessages)
                    }
                    if (clanMessages > 0 && tabs != null) {
                        tabs.setCount(2, clanMessages)
                    }
                }
                1 -> {
                    if (clanMessages > 0 && tabs != null) {
                        tabs.setCount(2, clanMessages)
                    }
                    val chatView = view.findViewById<ChatScrollView>(R.id.chat_sv)
                    if (chatView != null) {
                        // Posting defers scrollDown until the new messages are laid out, and
                        // forceScroll is passed through to it.
                        chatView.post { chatView.scrollDown(forceScroll) }
                    }
                }
                else -> {
                    if (chatMessages > 0 && tabs != null) {
                        tabs.setCount(1, chatMessages)
                    }
                    val chatView = view.findViewById<ChatScrollView>(R.id.clan_chat_sv)
                    if (chatView != null) {
                        chatView.post { chatView.scrollDown(forceScroll) }
                    }
                }
            }
        }

        @JvmStatic
        public fun mapToInventoryItem(path: String, names: Array<String>): ArrayList<InventoryItem> {
            val list = ArrayList<InventoryItem>()
            for (name in names) {
                val json = Item.getJSON("$path/$name")
                val item = if (json != null) {
                    try {
                        InventoryItem(json)
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    null
                }
                if (item != null) {
                    list.add(item)
                }
            }
            return list
        }

        @JvmStatic
        public fun notifyCrashOccurred() {
            try {
                // Fetches the repository from the Firebase sessions component only once. Every
                // exception is swallowed, so a failed lookup leaves the field unset and is retried
                // on the next call.
                if (!::sharedSessionRepository.isInitialized) {
                    val app = FirebaseApp.getInstance()
                    app.checkNotDeleted()
                    val component = app.componentRuntime.get(FirebaseSessionsComponent::class.java)
                        as DaggerFirebaseSessionsComponent.FirebaseSessionsComponentImpl
                    sharedSessionRepository = component.sharedSessionRepositoryImplProvider.get() as SharedSessionRepositoryImpl
                }
                // Moves the session to the background only when it is in the foreground, so
                // repeated calls after a crash have no further effect.
                if (sharedSessionRepository.isInForeground) {
                    sharedSessionRepository.appBackground()
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        public fun save(context: Context, item: InventoryItem, toMisc: Boolean) {
            // When toMisc is set, the item is written to the misc folder whatever its type. Only
            // items of type "nazh" or "prikorm" then go on to BundleCompat.stack, and that call
            // still receives the item's own type, not "misc".
            val folder = if (toMisc) "misc" else item.type
            serialize(item, "${context.filesDir}/inventory/$folder")
            if (item.type != "nazh" && item.type != "prikorm") {
                return
            }
            BundleCompat.stack(context, item.type)
        }

        @JvmStatic
        public fun setChecked(button: CompoundButton, checked: Boolean) {
            // Writes only on a real change, so a binding that pushes back the value it just read
            // causes no extra update.
            if (button.isChecked != checked) {
                button.isChecked = checked
            }
        }

        @JvmStatic
        public fun setListeners(button: CompoundButton, listener: InverseBindingListener?) {
            // A null listener clears the callback. Otherwise the callback replaces any earlier one
            // and calls onChange for every checked-state change, whatever the new value is.
            if (listener == null) {
                button.setOnCheckedChangeListener(null)
                return
            }
            button.setOnCheckedChangeListener { _, _ -> listener.onChange() }
        }

        @JvmStatic
        @Throws(ParserException::class)
        public fun skipToChunk(chunkId: Int, input: ExtractorInput, scratch: ParsableByteArray): IntegerParser {
            // Peeks each header and stops at the first whose pos equals chunkId. The returned
            // header belongs to that chunk, which is left unskipped.
            var header = IntegerParser.peek(input, scratch)
            while (header.pos != chunkId) {
                Log.w("WavHeaderReader", "Ignoring unknown WAV chunk: " + header.pos)
                // Chunks are padded to an even size.
                var bytesToSkip = 8L + header.value
                if (header.value % 2L != 0L) {
                    bytesToSkip = 9L + header.value
                }
                // skipFully takes an Int, so a larger skip is refused with a ParserException
                // instead of being truncated.
                if (bytesToSkip > Int.MAX_VALUE) {
                    throw ParserException.createForUnsupportedContainerFeature(
                        "Chunk is too large (~2GB+) to skip; id: " + header.pos
                    )
                }
                input.skipFully(bytesToSkip.toInt())
                header = IntegerParser.peek(input, scratch)
            }
            return header
        }

        // Sorts with the given inventory order, then restores the previous one.
        @JvmStatic
        public fun <T : Comparable<T>> sorted(invsort: String, list: List<T>): List<T> {
            val engine = GameEngine.INSTANCE
            // The previous invsort is put back right after sorting, so GameEngine keeps its own
            // setting once this returns.
            val previous = engine.invsort
            engine.invsort = invsort
            val result = list.sorted()
            engine.invsort = previous
            return result
        }

        // Gives the same output as lenientFormat but leaves args untouched and converts each
        // argument only when it is appended. For example, template "%s-%s" with the single
        // argument x gives "x-%s".
        @JvmStatic
        public fun formatLenient(template: String, vararg args: Any?): String {
            val builder = StringBuilder(template.length + args.size * 16)
            var argIndex = 0
            var templateStart = 0
            while (argIndex < args.size) {
                val placeholder = template.indexOf("%s", templateStart)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, templateStart, placeholder)
                builder.append(lenientToString(args[argIndex]))
                templateStart = placeholder + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            // Extra arguments are written as " [a, b]": the first uses " [" and each later one ",
            // " as its separator.
            if (argIndex < args.size) {
                var separator = " ["
                while (argIndex < args.size) {
                    builder.append(separator)
                    builder.append(lenientToString(args[argIndex]))
                    argIndex++
                    separator = ", "
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        public fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            // Only the first count slots are checked, and the exception names the first null index
            // found. A count larger than the array gives an out-of-bounds error instead.
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException("at index $index")
                }
            }
        }

        @JvmStatic
        public fun decodeZigZag(value: Int): Int = (value ushr 1) xor -(value and 1)

        @JvmStatic
        public fun lenientToString(value: Any?): String {
            // Never throws for a toString failure. It logs a warning with the exception and
            // returns "<class@hexhash threw ExceptionClass>" instead.
            if (value == null) {
                return "null"
            }
            return try {
                value.toString()
            } catch (e: Exception) {
                val objectName = value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                Logger.getLogger("com.google.common.base.Strings").logp(
                    Level.WARNING,
                    "com.google.common.base.Strings",
                    "lenientToString",
                    "Exception during lenientFormat for $objectName",
                    e
                )
                "<" + objectName + " threw " + e.javaClass.name + ">"
            }
        }
    }

    /**
     * Thin wrappers over calls that need API 24 or later. Callers must check Build.VERSION.SDK_INT
     * first, as fromHtml in the companion does.
     */
    public object Api24Impl {
        @JvmStatic
        public fun createDeviceProtectedStorageContext(context: Context): Context =
            context.createDeviceProtectedStorageContext()

        @JvmStatic
        public fun createLocaleList(vararg locales: Locale): LocaleList = LocaleList(*locales)

        @JvmStatic
        public fun fromHtml(flags: Int, source: String): Spanned = Html.fromHtml(source, flags, null, null)

        @JvmStatic
        public fun fromHtml(source: String): Spanned = Html.fromHtml(source, 63)

        @JvmStatic
        public fun getDataDir(context: Context): File = context.dataDir

        @JvmStatic
        public fun getDefaultLocale(): String? {
            // Returns the language tag of the first adjusted default locale, or null when that
            // list is empty.
            val adjustedDefault = LocaleList.getAdjustedDefault()
            if (adjustedDefault.size() > 0) {
                return adjustedDefault.get(0).toLanguageTag()
            }
            return null
        }

        @JvmStatic
        public fun getInstance(locale: Locale): DecimalFormatSymbols = DecimalFormatSymbols.getInstance(locale)

        @JvmStatic
        public fun getLocales(configuration: Configuration): LocaleList = configuration.locales

        @JvmStatic
        public fun getSystemIcon(context: Context): PointerIcon = PointerIcon.getSystemIcon(context, 1002)

        @JvmStatic
        public fun isUserUnlocked(context: Context): Boolean =
            context.getSystemService(UserManager::class.java).isUserUnlocked

        @JvmStatic
        public fun setLocales(configuration: Configuration, compat: LocaleListCompat) {
            // Casts the compat list's wrapped object to a platform LocaleList, so it only works
            // when mImpl holds one.
            configuration.setLocales(compat.mImpl.localeList as LocaleList)
        }
    }
}
