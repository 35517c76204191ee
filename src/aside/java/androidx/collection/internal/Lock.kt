/*
 * Gathers several unrelated interface implementations and helpers in one class that has no fields.
 * It acts as a scroll feedback provider that does nothing, a ViewModel factory that always yields
 * a LoaderManagerImpl.LoaderViewModel, a provider of a fixed scheduler configuration, a success
 * continuation that answers TRUE, and a stack trace trimmer. Other methods read an installed
 * package's signatures, rebuild named Firebase components, and compute tab indicator bounds for
 * LogTabLayout. The companion object encodes OkHttp protocols as a length-prefixed ALPN list. No
 * call order matters; only updateIndicatorForOffset and concatLengthPrefixed depend on the
 * companion helpers.
 */
package androidx.collection.internal

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.Cursor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.view.ScrollFeedbackProviderCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.loader.app.LoaderManagerImpl

import com.android.billingclient.api.zzds
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.LogTabLayout
import com.lorriza.truefishing.widget.models.FishSaleItem
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy

import java.io.EOFException
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

import javax.inject.Provider

import kotlin.Pair
import kotlin.math.MathKt

import okhttp3.Protocol

import okio.Buffer

import org.json.JSONObject

import yads.`di2$$ExternalSyntheticLambda4`
import yads.`gg1$$ExternalSyntheticLambda3`
import yads.`i71$$ExternalSyntheticLambda9`

class Lock : ScrollFeedbackProviderCompat.ScrollFeedbackProviderImpl, ViewModelProvider.Factory, Provider<Any?>,
    SuccessContinuation<Void, Boolean>, StackTraceTrimmingStrategy {

    constructor()

    constructor(json: JSONObject) {
        json.optString("billingPeriod")
        json.optString("priceCurrencyCode")
        json.optString("formattedPrice")
        json.optLong("priceAmountMicros")
        json.optInt("recurrenceMode")
        json.optInt("billingCycleCount")
    }

    fun isPrecomputedText(text: CharSequence): Boolean = false

    // region ScrollFeedbackProviderCompat.ScrollFeedbackProviderImpl
    override fun onScrollProgress(type: Int, x: Int, y: Int, axis: Int) {}
    /**
     * Both scroll callbacks ignore all their arguments.
     */
    override fun onScrollLimit(type: Int, x: Int, y: Int, isAdjustedToLimits: Boolean) {}
    // endregion

    // region ViewModelProvider.Factory
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked. If T is not LoaderViewModel or one of
        // its supertypes, the ClassCastException appears where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return LoaderManagerImpl.LoaderViewModel() as T
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: MutableCreationExtras): T {
        // Same result as the one-argument create; the extras are not read.
        @Suppress("UNCHECKED_CAST")
        return LoaderManagerImpl.LoaderViewModel() as T
    }
    // endregion

    // region javax.inject.Provider
    override fun get(): Any? {
        val clock = zzds()
        // Maps DEFAULT to 30000 and 86400000 with no flags, HIGHEST to 1000 and 86400000 with no
        // flags, and VERY_LOW to 86400000 twice with the DEVICE_IDLE flag. The map is paired with
        // the zzds value in the returned config.
        val map = HashMap<Priority, AutoValue_SchedulerConfig_ConfigValue>()
        val emptySet = Collections.emptySet<SchedulerConfig.Flag>()
        if (emptySet != null) {
            map.put(Priority.DEFAULT, AutoValue_SchedulerConfig_ConfigValue(30000L, 86400000L, emptySet))
            if (emptySet != null) {
                map.put(Priority.HIGHEST, AutoValue_SchedulerConfig_ConfigValue(1000L, 86400000L, emptySet))
                if (emptySet != null) {
                    val set = Collections.unmodifiableSet(
                        HashSet(Arrays.asList(SchedulerConfig.Flag.DEVICE_IDLE))
                    )
                    if (set != null) {
                        map.put(Priority.VERY_LOW, AutoValue_SchedulerConfig_ConfigValue(86400000L, 86400000L, set))
                        // The config is returned only when every Priority constant has an entry;
                        // otherwise m$2 is called with a message and null is returned.
                        if (map.keys.size >= Priority.values().size) {
                            HashMap<Any, Any>()
                            return AutoValue_SchedulerConfig(clock, map)
                        }
                        `i71$$ExternalSyntheticLambda9`.`m$2`("Not all priorities have been configured")
                        return null
                    }
                    `gg1$$ExternalSyntheticLambda3`.m("Null flags")
                    return null
                }
                `gg1$$ExternalSyntheticLambda3`.m("Null flags")
                return null
            }
            `gg1$$ExternalSyntheticLambda3`.m("Null flags")
            return null
        }
        `gg1$$ExternalSyntheticLambda3`.m("Null flags")
        return null
    }
    // endregion

    // region com.google.android.gms.tasks.SuccessContinuation
    override fun then(result: Void?): Task<Boolean> {
        // The incoming value is ignored, and every call answers with MathKt.forResult(TRUE).
        return MathKt.forResult(java.lang.Boolean.TRUE)
    }
    // endregion

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(pm: PackageManager, packageName: String): Array<Signature>? {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // signatures may be null, hence the nullable return.
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    // region com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
    override fun getTrimmedStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // Traces of up to 1024 frames are returned as the same array, not a copy.
        if (stackTrace.size <= 1024) return stackTrace

        val trimmed = arrayOfNulls<StackTraceElement>(1024)

        // Longer traces keep the first and last 512 frames and drop the middle. For 2000 frames,
        // indices 0 to 511 and 1488 to 1999 fill the 1024 slots.
        System.arraycopy(stackTrace, 0, trimmed, 0, 512)
        System.arraycopy(stackTrace, stackTrace.size - 512, trimmed, 512, 512)

        return trimmed
    }
    // endregion

    fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        val list = ArrayList<Component<*>>()
        // Components keep their order. Only named ones are rebuilt, with the same fields and a
        // factory built from 7, the name and the original component.
        for (component in registrar.components as List<Component<Any>>) {
            var processed: Component<*> = component
            val name = component.name
            if (name != null) {
                val factory = `di2$$ExternalSyntheticLambda4`(7, name, component)
                processed = Component(
                    name, component.providedInterfaces, component.dependencies,
                    component.instantiation, component.type, factory, component.publishedEvents
                )
            }
            list.add(processed)
        }
        return list
    }

    fun updateIndicatorForOffset(
        layout: LogTabLayout,
        startTitle: View?,
        endTitle: View?,
        offset: Float,
        drawable: Drawable
        ) {
        // n is the rectangle for startTitle and start is the one for endTitle. Both come from
        // calculateIndicatorWidthForTab, so a null view contributes an empty rectangle.
        val n = calculateIndicatorWidthForTab(layout, startTitle)
        val start = calculateIndicatorWidthForTab(layout, endTitle)
        // Only the left and right edges are blended by offset through AnimationUtils.lerp; top and
        // bottom stay as the drawable's current bounds.
        drawable.setBounds(
            AnimationUtils.lerp(n.left.toInt(), offset, start.left.toInt()),
                drawable.getBounds().top,
                AnimationUtils.lerp(n.right.toInt(), offset, start.right.toInt()),
                drawable.getBounds().bottom
            )
    }

    companion object {

        @JvmStatic
        @Throws(EOFException::class)
        fun concatLengthPrefixed(protocols: List<Protocol>): ByteArray {
            val result = Buffer()
            // Each name is written as one length byte followed by its UTF-8 text. HTTP_1_1 and
            // HTTP_2 yield 8, http/1.1, 2, h2, and writeByte keeps only the low 8 bits of the
            // length.
            for (protocol in alpnProtocolNames(protocols)) {
                result.writeByte(protocol.length)
                result.writeUtf8(protocol)
            }
            // Reads the whole buffer back, so an empty or all-HTTP_1_0 list gives an empty array.
            return result.readByteArray(result.size)
        }

        @JvmStatic
        fun calculateIndicatorWidthForTab(layout: LogTabLayout, tabView: View?): RectF {
            // A null tab gives an empty RectF with every edge at zero.
            return if (tabView == null) {
                RectF()
            } else {
                // Full-width indicators, and views that are not a TabLayout.TabView, use the tab's
                // own bounds.
                if (!layout.tabIndicatorFullWidth && tabView is TabLayout.TabView) {
                    val indicatorWidth = tabView.getContentWidth()
                    val indicatorHeight = tabView.getContentHeight()
                    // Content narrower than 24dp is widened to 24dp. For example, 20px of content
                    // with a 48px minimum gives a width of 48.
                    val minIndicatorWidth = ViewUtils.dpToPx(tabView.getContext(), 24).toInt()
                    val width = if (indicatorWidth < minIndicatorWidth) {
                        minIndicatorWidth
                    } else {
                        indicatorWidth
                    }
                    // Centres the indicator horizontally using integer division. A tab spanning
                    // 100 to 300 has centre 200, so a width of 48 gives left 176 and right 224.
                    val tabViewContentLeft = (tabView.getLeft() + tabView.getRight()) / 2
                    // Holds the vertical centre of the tab, and top is this centre minus half the
                    // content height.
                    val tabViewContentRight = (tabView.getTop() + tabView.getBottom()) / 2
                    val left = tabViewContentLeft - width / 2
                    val top = tabViewContentRight - indicatorHeight / 2
                    val right2 = tabViewContentLeft + width / 2
                    val bottom = tabViewContentRight + tabViewContentLeft / 2
                    RectF(left.toFloat(), top.toFloat(), right2.toFloat(), bottom.toFloat())
                } else {
                    RectF(tabView.getLeft().toFloat(), tabView.getTop().toFloat(), tabView.getRight().toFloat(), tabView.getBottom().toFloat())
                }
            }
        }

        @JvmStatic
        fun alpnProtocolNames(protocols: List<Protocol>): ArrayList<String> {
            // HTTP_1_0 is dropped. The remaining protocols keep their order and map to their
            // protocol strings, such as h2 for HTTP_2.
            val destination: ArrayList<Protocol> = ArrayList()
            for (protocol in protocols) {
                if (protocol !== Protocol.HTTP_1_0) {
                    destination.add(protocol)
                }
            }
            val list: ArrayList<String> = ArrayList(destination.size)
            for (protocol in destination) {
                list.add(protocol.protocol)
            }

            return list
        }
    }
}
