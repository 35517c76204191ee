/*
 * Gathers app-wide helpers: HTML markup for player names and nick links, JSON conversions,
 * resource lookups by name, toasts, URL opening through Custom Tabs with a WebView fallback, and
 * file utilities. Most HTML members forward to the extension functions below, so Java can reach
 * them as static methods. Every lookup by name resolves an identifier in the app package and
 * throws NotFoundException when it is missing. openURL stores the chosen Custom Tabs browser in
 * sPackageName and reuses it once it is set. The nick link that player builds is read back by
 * decodeNick.
 */
package com.lorriza.truefishing.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.ActWebView
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Text, resource, toast and file helpers that Kotlin and Java call as HTML.x. The extension forms
 * after it serve callers that import them by name.
 */
object HTML {
    /**
     * Angle brackets are removed rather than encoded, and double quotes become &quot; so the
     * result can sit inside an attribute value; for example a<b>"c becomes ab&quot;c.
     */
    @JvmStatic
    fun escape(s: String): String = s.replace("<", "")
        .replace(">", "").replace("\"", "&quot;")

    /**
     * The content is inserted as is, so callers pass text that has already been escaped.
     */
    @JvmStatic
    fun font(content: String, color: String) = "<font color=\"$color\">$content</font>"
    @JvmStatic
    fun bold(s: String) = "" + s + ""
    /**
     * The search is case-sensitive, and a null s always gives false.
     */
    @JvmStatic
    fun contains(s: String?, str: String): Boolean = s != null && s.indexOf(str, 0, false) >= 0

    /**
     * Builds the header from GameEngine.time and passes it to the two-argument form.
     */
    @JvmStatic
    fun logMessage(msg: String) = logMessage(String.format("", GameEngine.time), msg)
    @JvmStatic
    fun logMessage(header: String, msg: String) = "" + header + "" + msg + ""

    /**
     * The trailing slash lets callers append a file name directly.
     */
    @JvmStatic
    fun getSharedPrefsPath(context: Context) = "${context.getApplicationInfo().dataDir}/shared_prefs/"

    /**
     * Null counts as empty through the nullable JSONArray.isEmpty extension.
     */
    @JvmStatic
    fun isEmpty(arr: JSONArray?) = arr.isEmpty()
    @JvmStatic
    fun toStringList(arr: JSONArray): List<String> {
        if (arr.isEmpty()) return emptyList()
        // optString converts non-string elements instead of throwing.
        return (0 until arr.length()).map { arr.optString(it) }
    }
    /**
     * Elements that cannot be converted become 0 through optInt.
     */
    @JvmStatic
    fun toIntArray(arr: JSONArray) = IntArray(arr.length()) { arr.optInt(it) }
    /**
     * A null input gives null; any piece that is not an integer throws NumberFormatException, so
     * "3,5" gives [3, 5] but "3, 5" throws on " 5".
     */
    @JvmStatic
    fun toIntArray(s: String?): IntArray? = s?.split(',')?.map { it.toInt() }?.toIntArray()
    @JvmStatic
    fun toJSONArray(nums: IntArray) = JSONArray().apply { for (num in nums) put(num) }
    /**
     * Keeps the order of json.keys(); non-numeric values become NaN through optDouble, and a null
     * object gives an empty map.
     */
    @JvmStatic
    fun toDoubleMap(json: JSONObject?): LinkedHashMap<String, Double> {
        if (json == null) return LinkedHashMap()
        val res = LinkedHashMap<String, Double>(json.length())
        for (k in json.keys()) res[k] = json.optDouble(k)
        return res
    }

    /**
     * Goes through Resources.getString(String), so an unknown name throws NotFoundException.
     */
    @JvmStatic
    fun getString(context: Context, resName: String) = context.getString(resName)
    @JvmStatic
    fun getString(res: Resources, resName: String) = res.getString(resName)
    @JvmStatic
    fun getQuantity(context: Context, resID: Int, count: Int) = context.getQuantity(resID, count)

    /**
     * Wraps each array string in a single-entry map under key; for example ["a","b"] with key "t"
     * gives [{t=a}, {t=b}].
     */
    @JvmStatic
    fun getAdapterData(context: Context, key: String, arr: Int) =
        context.resources.getStringArray(arr).map { mapOf(key to it) }
    @JvmStatic
    fun getIntArray(context: Context, resName: String) = context.getIntArray(resName)
    @JvmStatic
    fun getIntArray(context: Context, id: Int): IntArray {
        return context.resources.getIntArray(id)
    }
    @JvmStatic
    fun getStringArray(context: Context, @ArrayRes resID: Int) = context.getStringArray(resID)
    @JvmStatic
    fun getStringArray(context: Context, name: String): Array<String> {
        val resources = context.resources
        // getIdentifier returns 0 when no array with that name exists in the app package.
        val identifier = resources.getIdentifier(name, "array", "com.lorriza.truefishing")
        if (identifier != 0) {
            return resources.getStringArray(identifier)
        }
        throw Resources.NotFoundException("Array resource ID not found: R.array.$name")
    }

    /**
     * Throws NoSuchElementException if the array is empty.
     */
    @JvmStatic
    fun getRandomItem(context: Context, @ArrayRes arr: Int) = context.getRandomItem(arr)

    @JvmStatic
    fun getColorInt(context: Context, @ColorRes id: Int) = context.getColorInt(id)
    /** In pixels. */
    @JvmStatic
    fun getDimension(context: Context, @DimenRes id: Int) = context.resources.getDimension(id)

    // Cached package of a browser that supports Custom Tabs
    @JvmField
    var sPackageName: String? = null

    /**
     * Tries the YouTube app first for youtube.com links. Otherwise it opens a Custom Tab in the
     * cached or newly chosen browser, and falls back to ActWebView when no browser is chosen or
     * the launch fails.
     */
    @JvmStatic
    fun openURL(activity: Activity, url: String) {
        if (url.startsWith("https://www.youtube.com"))
            // Any exception, including NameNotFoundException when the app is absent, falls through
            // to the normal path below.
            try { openYouTube(activity, url); return } catch (e: Exception) { /* пытаемся открыть ссылку, но не в ютубе */ }
        // The browser is chosen only while the cache is null, so a null result is recomputed on
        // every call.
        if (sPackageName == null) {
            val pm = activity.getPackageManager()

            val webviewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            var defaultViewHandlerPackageName: String? = null
            pm.resolveActivity(webviewIntent, 0)?.run {
                defaultViewHandlerPackageName = activityInfo?.packageName
            }

            val packagesSupportingCustomTabs = ArrayList<String>()
            // Keeps each activity that can view the URL and also answers the Custom Tabs
            // connection service intent.
            pm.queryIntentActivities(webviewIntent, 0).forEach {
                val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                    .setPackage(it.activityInfo.packageName)
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(it.activityInfo.packageName)
                }
            }

            // Order of choice: nothing when no package supports Custom Tabs or there is no default
            // handler; the only supporter when there is exactly one; the default handler when it
            // is a supporter; then a fixed list of browser packages in order; otherwise null,
            // which means the WebView.
            sPackageName = when {
                packagesSupportingCustomTabs.isEmpty() || defaultViewHandlerPackageName == null -> null
                packagesSupportingCustomTabs.size == 1 -> packagesSupportingCustomTabs[0]
                packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName) -> defaultViewHandlerPackageName
                packagesSupportingCustomTabs.contains("com.android.chrome") -> "com.android.chrome"
                packagesSupportingCustomTabs.contains("com.chrome.beta") -> "com.chrome.beta"
                packagesSupportingCustomTabs.contains("com.chrome.dev") -> "com.chrome.dev"
                packagesSupportingCustomTabs.contains("com.google.android.apps.chrome") -> "com.google.android.apps.chrome"
                else -> null
            }
        }

        if (sPackageName != null) {
            val toolbarColor = activity.getColor(R.color.toolbar)
            val colorParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(toolbarColor)
                .setNavigationBarColor(toolbarColor)
                .build()
            val customTabsIntent = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorParams)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .build()
            // Pins the intent to the chosen package so the launch goes straight to that browser.
            customTabsIntent.intent.`package` = sPackageName
            try {
                customTabsIntent.launchUrl(activity, Uri.parse(url))
            } catch (e: Exception) {
                activity.startActivity(Intent(activity, ActWebView::class.java).putExtra("url", url))
            }
        }
        else activity.startActivity(Intent(activity, ActWebView::class.java).putExtra("url", url))
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun openYouTube(activity: Activity, url: String) {
        // Throws NameNotFoundException when the YouTube app is not installed, and openURL uses
        // this to fall back.
        activity.packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES)
        val intent = Intent(Intent.ACTION_VIEW)
        when {
            url == "" -> intent.apply {
                data = Uri.parse("")
                putExtra("force_fullscreen", true)
            }
            url == "" -> intent.apply {
                data = Uri.parse(url)
                `package` = "com.google.android.youtube"
            }
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun addData(text: String, gold: String, color: String, ban: Boolean, mark: Boolean): String {
        var result = text
        if (gold.isNotEmpty())
            result += font(bold(" [$gold]"), color)
        if (mark)
            result += ""
        return if (ban) result + " " + font(bold(""), "red") else result
    }

    @JvmStatic
    fun player(nick: String, gold: String = "", ban: Boolean = false, link: Boolean = false, clan: Boolean = false, mark: Boolean = false, color: String = "", playerId: Long = -1): String {
        val bold = bold(escape(nick))
        if (!link)
            return "" + bold + ""
        // Percent signs are turned into %25 before URLEncoder runs, so a nick such as a%b is
        // encoded as a%2525b; decodeNick relies on this extra level of encoding.
        val href = "<a href=\"com.lorriza.truefishing.location://action?nick=" +
                URLEncoder.encode(nick.replace("%", "%25"), "UTF-8") +
                (if (playerId > -1) "" + playerId else "") +
                (if (clan) "&clan=true" else "") + "\">"
        return addData(href + bold + "", gold, color, ban, mark)
    }

    @JvmStatic
    fun decodeNick(uri: Uri): String =
        URLDecoder.decode(uri.getQueryParameter("nick").replace("+", ""), "UTF-8")
            .replace("%25", "%").replace("", "&").replace("", "<").replace("", ">")
            .replace("&quot;", "\"").replace("&#39;", "'")

    @JvmStatic
    fun showCustomToast(context: Context, text: CharSequence, duration: Int, top: Boolean) =
        context.showCustomToast(text, duration, top)
    @JvmStatic
    fun showShortToast(context: Context, resID: Int) = context.showShortToast(resID)
    @JvmStatic
    fun showShortToast(context: Context, text: CharSequence, top: Boolean = false) = context.showShortToast(text, top)
    @JvmStatic
    fun showLongToast(context: Context, resID: Int) = context.showLongToast(resID)
    @JvmStatic
    fun showLongToast(context: Context, text: CharSequence, top: Boolean = false, custom: Boolean = false) =
        context.showLongToast(text, top, custom)

    @JvmStatic
    fun getFreeID(dir: File): Int {
        val files = dir.list()!!
        val count = files.size
        if (count > 0)
            for (id in 1..count)
                if (!File(dir, "$id.json").exists())
                    return id
        return count + 1
    }

    @JvmField
    val FILE_FILTER = FileFilter { it.isFile }

    @JvmStatic
    fun report(e: Throwable) {
        // Any failure inside Crashlytics, such as missing initialization, is swallowed so that
        // reporting never throws.
        try { FirebaseCrashlytics.getInstance().recordException(e) } catch (ignored: Exception) {}
    }

    @JvmStatic
    fun deleteFiles(dir: File) = dir.deleteFiles()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> toArrayList(list: Collection<T>): ArrayList<T> = list as? ArrayList<T>
        ?: ArrayList(list)

    @JvmStatic
    @Throws(IOException::class)
    fun getAPKExpansionZipFile(ctx: Context): ZipResourceFile? {
        val state = Environment.getExternalStorageState()
        val isMounted = Environment.MEDIA_MOUNTED == state
        val filesToCheck: List<String> = if (isMounted) {
            val expPath = ctx.obbDir
            if (expPath.exists()) {
                val found = ArrayList<String>()
                val expFilePath = expPath.toString() + "/main.956." + ctx.packageName + ""
                if (File(expFilePath).isFile)
                    found.add(expFilePath)
                found
            } else
                listOf()
        } else
            listOf()
        var expansionFile: ZipResourceFile? = null
        for (filePath in filesToCheck) {
            if (expansionFile == null)
                expansionFile = ZipResourceFile(filePath)
            else
                expansionFile.addPatchFile(filePath)
        }

        return expansionFile
    }

    @JvmStatic
    fun compare(v1: String, v2: String): Int {
        val nums1 = v1.split(*charArrayOf()).map { it.toInt() }
        val nums2 = v2.split(*charArrayOf()).map { it.toInt() }

        for (i in 0..2)
            if (nums1[i] != nums2[i])
                return nums1[i].compareTo(nums2[i])

        return 0
    }
}

fun JSONArray?.isEmpty(): Boolean = this == null || length() == 0

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getString(resName: String): String = resources.getString(resName)
fun ActShop.getStringArray(resName: String): Array<String> = resources.getStringArray(resName)
/**
 * count both picks the plural form and fills the format argument, so with a form such as "%d
 * fish", 3 gives "3 fish".
 */
fun Context.getQuantity(resID: Int, count: Int): String = resources.getQuantityString(resID, count, count)

fun Context.getIntArray(resName: String): IntArray = resources.getIntArray(resName)
fun Context.getIntArray(@ArrayRes resID: Int): IntArray = HTML.getIntArray(this, resID)
fun Context.getStringArray(@ArrayRes resID: Int): Array<String> = resources.getStringArray(resID)

/**
 * Throws NoSuchElementException on an empty array.
 */
fun Context.getRandomItem(@ArrayRes arr: Int) = getStringArray(arr).random()

fun Context.getColorInt(@ColorRes id: Int) = ContextCompat.getColor(this, id)

/**
 * Sets the refreshing state of the layout from its message queue, so that it applies once the
 * layout has been attached and measured.
 */
fun SwipeRefreshLayout.postRefreshing(refreshing: Boolean = true) {
    post { isRefreshing = refreshing }
}

/**
 * On API 30 and later it inflates R.layout.toast, puts the text into its android.R.id.message
 * view, and shows that view as the toast; earlier versions use a standard text toast. When top is
 * set, the toast is moved to the top edge with no offset.
 */
fun Context.showCustomToast(text: CharSequence, duration: Int, top: Boolean) {
    val toast: Toast?
    if (Build.VERSION.SDK_INT >= 30) {
        val layout = View.inflate(this, R.layout.toast, null)

        val toastText = layout.findViewById<TextView>(android.R.id.message)
        toastText.setText(text)

        toast = Toast(this)
        toast.setDuration(duration)
        toast.setView(layout)
    }
    else
        toast = Toast.makeText(this, text, duration)

    if (top) toast.setGravity(Gravity.TOP, 0, 0)
    toast.show()
}

fun Context.showShortToast(resID: Int): Unit = showShortToast(getString(resID))
fun Context.showShortToast(text: CharSequence, top: Boolean = false) {
    // The plain system toast is used unless top is requested, which needs the custom path for
    // gravity.
    if (!top) Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    else showCustomToast(text, Toast.LENGTH_SHORT, top)
}
fun Context.showLongToast(resID: Int): Unit = showLongToast(getString(resID))
fun Context.showLongToast(text: CharSequence, top: Boolean = false, custom: Boolean = false) {
    // Either top or custom sends the text to the custom toast path.
    if (!top && !custom) Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    else showCustomToast(text, Toast.LENGTH_LONG, top)
}

fun View.setInsetPadding(insets: WindowInsets) {
    // Does nothing below API 35. Left and right padding come from the navigation bar insets. In
    // landscape the existing top padding is kept, otherwise the status bar height is used even
    // when the bar is hidden. The existing bottom padding is kept in gesture navigation, and the
    // navigation bar height is used otherwise, including when the mode resource is not found.
    if (Build.VERSION.SDK_INT < 35) return
    insets.let { windowInsets ->
        val navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
        val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        val top = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) paddingTop
            else windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top
        // navigation mode 2 is gesture navigation
        val bottom = if (resourceId > 0 && resources.getInteger(resourceId) == 2)
            paddingBottom else navigationBarInsets.bottom
        setPadding(navigationBarInsets.left, top, navigationBarInsets.right, bottom)
    }
}

fun Resources.getString(resName: String): String {
    // An id of 0 means no string with that name exists, which is reported with the requested name.
    val id = getIdentifier(resName, "string", "com.lorriza.truefishing")
    if (id == 0) throw Resources.NotFoundException("String resource ID not found: R.string.$resName")
    return getString(id)
}

fun Resources.getIntArray(resName: String): IntArray {
    val id = getIdentifier(resName, "array", "com.lorriza.truefishing")
    if (id == 0) throw Resources.NotFoundException("Array resource ID not found: R.array.$resName")
    return getIntArray(id)
}

fun Resources.getStringArray(resName: String): Array<String> {
    val id = getIdentifier(resName, "array", "com.lorriza.truefishing")
    if (id == 0) throw Resources.NotFoundException("Array resource ID not found: R.array.$resName")
    return getStringArray(id)
}

/**
 * Deletes only direct children and ignores the results, so non-empty subdirectories remain; when
 * the path is not a directory, listFiles() gives null and nothing happens.
 */
fun File.deleteFiles() { listFiles()?.forEach(File::delete) }

