package io.grpc.internal

import android.content.Context
import android.net.Uri
import android.os.StrictMode
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.TooltipPopup
import androidx.datastore.core.CorruptionHandler
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.tracing.Trace
import androidx.work.WorkManager
import androidx.work.impl.OperationImpl

import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.google.android.gms.internal.ads.zzaau
import com.google.android.gms.internal.ads.zzabb
import com.google.android.gms.internal.ads.zzabi
import com.google.android.gms.internal.ads.zzafu
import com.google.android.gms.internal.ads.zzahc
import com.google.android.gms.internal.ads.zzaqx
import com.google.android.gms.internal.ads.zzaxe
import com.google.android.gms.internal.ads.zzbbr
import com.google.android.gms.internal.ads.zzbct
import com.google.android.gms.internal.ads.zzbdn
import com.google.android.gms.internal.ads.zzbth
import com.google.android.gms.internal.ads.zzcag
import com.google.android.gms.internal.ads.zzcam
import com.google.android.gms.internal.ads.zzcau
import com.google.android.gms.internal.ads.zzcev
import com.google.android.gms.internal.ads.zzcfi
import com.google.android.gms.internal.ads.zzcfq
import com.google.android.gms.internal.ads.zzcft
import com.google.android.gms.internal.ads.zzcfx
import com.google.android.gms.internal.ads.zzcxc
import com.google.android.gms.internal.ads.zzdbr
import com.google.android.gms.internal.ads.zzddo
import com.google.android.gms.internal.ads.zzdse
import com.google.android.gms.internal.ads.zzecs
import com.google.android.gms.internal.ads.zzfbe
import com.google.android.gms.internal.ads.zzfbi
import com.google.android.gms.internal.ads.zzffh
import com.google.android.gms.internal.ads.zzfry
import com.google.android.gms.internal.ads.zzfya
import com.google.android.gms.internal.ads.zzgbj
import com.google.android.gms.internal.ads.zzgbk
import com.google.android.gms.internal.ads.zzgbm
import com.google.android.gms.internal.ads.zzgbr
import com.google.android.gms.internal.ads.zzgcl
import com.google.android.gms.internal.ads.zzgcx
import com.google.android.gms.internal.ads.zzgdc
import com.google.android.gms.internal.ads.zzgfn
import com.google.android.gms.internal.ads.zzggk
import com.google.android.gms.internal.ads.zzggo
import com.google.android.gms.internal.ads.zzggs
import com.google.android.gms.internal.ads.zzghc
import com.google.android.gms.internal.ads.zzghd
import com.google.android.gms.internal.ads.zzghh
import com.google.android.gms.internal.ads.zzgir
import com.google.android.gms.internal.ads.zzgkq
import com.google.android.gms.internal.ads.zzgkw
import com.google.android.gms.internal.ads.zzgkz
import com.google.android.gms.internal.ads.zzglf
import com.google.android.gms.internal.ads.zzgll
import com.google.android.gms.internal.ads.zzgmi
import com.google.android.gms.internal.ads.zzgml
import com.google.android.gms.internal.ads.zzgmu
import com.google.android.gms.internal.ads.zzgmv
import com.google.android.gms.internal.ads.zzgpk
import com.google.android.gms.internal.ads.zzgrc
import com.google.android.gms.internal.ads.zzgrm
import com.google.android.gms.internal.ads.zzgsc
import com.google.android.gms.internal.ads.zzi
import com.google.android.gms.internal.ads.zzih
import com.google.android.gms.internal.ads.zzio
import com.google.android.gms.internal.ads.zzpu
import com.google.android.gms.internal.ads.zzsc
import com.google.android.gms.internal.ads.zzsz
import com.google.android.gms.internal.ads.zzyr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportApplicationExitInfoBuildIdMappingForArchEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportApplicationExitInfoEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportCustomAttributeEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportFilesPayloadEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportFilesPayloadFileEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionApplicationEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionApplicationOrganizationEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionDeviceEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionBinaryImageEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionExceptionEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionSignalEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionThreadEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationExecutionThreadFrameEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventApplicationProcessDetailsEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventDeviceEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventLogEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventRolloutAssignmentEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventRolloutAssignmentRolloutVariantEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionEventRolloutsStateEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionOperatingSystemEncoder
import com.google.firebase.crashlytics.internal.model.AutoCrashlyticsReportEncoder.CrashlyticsReportSessionUserEncoder
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_ApplicationExitInfo
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_ApplicationExitInfo_BuildIdMappingForArch
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_CustomAttribute
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_FilesPayload
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_FilesPayload_File
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Application
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Application_Organization
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Device
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Exception
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Signal
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Thread
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Thread_Frame
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_ProcessDetails
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Device
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Log
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_RolloutAssignment
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_RolloutAssignment_RolloutVariant
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_RolloutsState
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_OperatingSystem
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_User
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.encoders.config.EncoderConfig
import com.google.firebase.encoders.json.JsonDataEncoderBuilder

import java.lang.reflect.Constructor
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.TuplesKt
import kotlin.coroutines.CoroutineContext

import okhttp3.CookieJar

import okio._SegmentedByteString
import okio.getQuantity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Reads the time for [TimeProvider] from the system clock. */
class `TimeProvider$1`() : zzbth, zzcau, zzfya, CorruptionHandler<Any?>, CreationExtras.Key<Any?>, zzaau, zzabi, zzdbr, zzffh, Continuation<Any?, Any?>, zzggo, zzggk, zzgfn, zzggs, zzfry<Any?>, zzsc, ComponentFactory<Any?>, TimeProvider, CoroutineContext.Key<CoroutineContext.Element>, CookieJar {

    constructor(i: Int) : this()

    constructor(o: Any?) : this()

    companion object {
        @JvmField val INSTANCE = `TimeProvider$1`()
        @JvmField val zza = `TimeProvider$1`()
        @JvmField val `zza$1` = `TimeProvider$1`()
        @JvmField val `zza$2` = `TimeProvider$1`()
        @JvmField val `zza$3` = `TimeProvider$1`()
        @JvmField val `zza$4` = `TimeProvider$1`()
        @JvmField val `zza$5` = `TimeProvider$1`()
        @JvmField val `zza$6` = `TimeProvider$1`()
        @JvmField val `zza$7` = `TimeProvider$1`()
        @JvmField val `zza$8` = `TimeProvider$1`()
        @JvmField val `zza$9` = `TimeProvider$1`()
        @JvmField val `zza$10` = `TimeProvider$1`()
        @JvmField val `zza$11` = `TimeProvider$1`()
        @JvmField val CONFIG = `TimeProvider$1`()
        @JvmField val `$$INSTANCE` = `TimeProvider$1`()

        @JvmStatic
        fun give(n: Int, item: String): InventoryItem {
            val ctx = App.getContext()
            val names = ctx.resources.getStringArray(R.array.misc_items)
            val res = when (item) {
                "echo_premium" -> InventoryItem(item, names[13], n, "", 0)
                "echo_stock" -> InventoryItem(item, names[11], n, "", 0)
                "rightshoe" -> InventoryItem(item, names[14], n, "", 0)
                "present_big" -> InventoryItem(item, names[17], n, "", 0)
                "treasure_new_year" -> InventoryItem(item, names[19], n, "", 0)
                "ribbon" -> InventoryItem(item, names[30], n, "", 0)
                "tincan" -> InventoryItem(item, names[10], n, "", 0)
                "encyclopedia" -> InventoryItem(item, names[27], n, "", 0)
                "repairkit" -> InventoryItem(item, names[7], n, " %", 1)
                "modifier" -> InventoryItem(item, names[6], n, " %", 1)
                "repairkit_big" -> InventoryItem(item, names[8], n, " %", 1)
                "premium" -> InventoryItem(item, names[28], n, getQuantity(ctx, R.plurals.days, n).substringAfter(' '), 1)
                "shoe" -> InventoryItem(item, names[9], n, "", 0)
                "key_bronze" -> InventoryItem(item, names[3], n, "", 0)
                "present_small" -> InventoryItem(item, names[15], n, "", 0)
                "pearl" -> InventoryItem(item, names[29], n, "", 0)
                "flake_gold" -> InventoryItem(item, names[18], n, "", 0)
                "key_gold" -> InventoryItem(item, names[5], n, "", 0)
                "key_silver" -> InventoryItem(item, names[4], n, "", 0)
                "treasure_army" -> InventoryItem(item, names[20], n, "", 0)
                "treasure_gold" -> InventoryItem(item, names[2], n, "", 0)
                "treasure_autumn" -> InventoryItem(item, names[24], n, "", 0)
                "echo_pro" -> InventoryItem(item, names[12], n, "", 0)
                "treasure_bronze" -> InventoryItem(item, names[0], n, "", 0)
                "treasure_silver" -> InventoryItem(item, names[1], n, "", 0)
                "treasure_spring" -> InventoryItem(item, names[21], n, "", 0)
                "treasure_summer" -> InventoryItem(item, names[23], n, "", 0)
                "treasure_daily" -> InventoryItem(item, names[25], n, "", 0)
                "treasure_weekly" -> InventoryItem(item, names[26], n, "", 0)
                "treasure_anniversary" -> InventoryItem(item, names[22], n, "", 0)
                "present_medium" -> InventoryItem(item, names[16], n, "", 0)
                else -> throw IllegalArgumentException(item)
            }
            Trace.save(res, ctx, true)
            return res
        }

        @JvmStatic
        @Throws(zzcft::class)
        fun zza(context: Context, environment: zzyr, s: String?, z1: Boolean, z2: Boolean, transitionHelper: zzaqx?, executor: zzbct?, outputFormat: zzcag?, videoFrame: zzi?, targetAspectRatio: OperationImpl, context2: zzaxe?, adConfiguration: zzfbe?, requestConfiguration: zzfbi?, eventSink: zzecs?): zzcfx {
            zzbbr.zza(context)
            val result = try {
                val builder = zzcfq(context, environment, s, z1, z2, transitionHelper, executor, outputFormat, videoFrame, targetAspectRatio, context2, adConfiguration, requestConfiguration, eventSink)
                val threadPolicy = StrictMode.getThreadPolicy()
                try {
                    // Creation may touch the disk, so it is allowed for this call only.
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build())
                    builder.zza_6()
                } finally {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
            } catch (e: Throwable) {
                throw zzcft(e)
            }
            return result as zzcfx
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun zza(key: String?, json: JSONObject): List<String>? {
            val array: JSONArray? = json.optJSONArray(key)
            if (array != null) {
                val values = ArrayList<String>(array.length())
                for (i in 0 until array.length()) {
                    values.add(array.getString(i))
                }
                return Collections.unmodifiableList(values)
            }
            return null
        }

        @JvmStatic
        fun zze(context: Context, text: String, textAppearanceResId: Int, textColorResId: Int, dpBottomMargin: Float, tag: String): TextView {
            val textView = TextView(context)
            textView.tag = tag
            zzf(textView, -2, -2)
            val layoutParams = textView.layoutParams ?: TableRow.LayoutParams()
            val marginParams = ViewGroup.MarginLayoutParams(layoutParams)
            marginParams.bottomMargin = TypedValue.applyDimension(1, dpBottomMargin, textView.resources.displayMetrics).toInt()
            textView.layoutParams = marginParams
            textView.setTextAppearance(context, textAppearanceResId)
            textView.setTextColor(textColorResId)
            textView.text = text
            return textView
        }

        @JvmStatic
        fun zzf(view: View, height: Int, width: Int) {
            val layoutParams = view.layoutParams ?: TableRow.LayoutParams()
            val linearParams = LinearLayout.LayoutParams(layoutParams)
            linearParams.height = height
            linearParams.width = width
            view.layoutParams = linearParams
        }

        @JvmStatic
        fun zzj(target: zzdse, parameters: zzcam): Set<*> {
            if (zzbdn.zza.`zze$1`() as Boolean) {
                return Collections.singleton(zzddo(target, parameters))
            }
            return Collections.emptySet<Any>()
        }
    }

    fun configure(config: EncoderConfig<*>) {
        val crashlyticsReportEncoder = CrashlyticsReportEncoder.INSTANCE
        val jsonDataEncoderBuilder = config as JsonDataEncoderBuilder
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport::class.java, crashlyticsReportEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport::class.java, crashlyticsReportEncoder)
        val crashlyticsReportSessionEncoder = CrashlyticsReportSessionEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session::class.java, crashlyticsReportSessionEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session::class.java, crashlyticsReportSessionEncoder)
        val crashlyticsReportSessionApplicationEncoder = CrashlyticsReportSessionApplicationEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Application::class.java, crashlyticsReportSessionApplicationEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Application::class.java, crashlyticsReportSessionApplicationEncoder)
        val crashlyticsReportSessionApplicationOrganizationEncoder = CrashlyticsReportSessionApplicationOrganizationEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(_SegmentedByteString::class.java, crashlyticsReportSessionApplicationOrganizationEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Application_Organization::class.java, crashlyticsReportSessionApplicationOrganizationEncoder)
        val crashlyticsReportSessionUserEncoder = CrashlyticsReportSessionUserEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.User::class.java, crashlyticsReportSessionUserEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_User::class.java, crashlyticsReportSessionUserEncoder)
        val crashlyticsReportSessionOperatingSystemEncoder = CrashlyticsReportSessionOperatingSystemEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.OperatingSystem::class.java, crashlyticsReportSessionOperatingSystemEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_OperatingSystem::class.java, crashlyticsReportSessionOperatingSystemEncoder)
        val crashlyticsReportSessionDeviceEncoder = CrashlyticsReportSessionDeviceEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Device::class.java, crashlyticsReportSessionDeviceEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Device::class.java, crashlyticsReportSessionDeviceEncoder)
        val crashlyticsReportSessionEventEncoder = CrashlyticsReportSessionEventEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event::class.java, crashlyticsReportSessionEventEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event::class.java, crashlyticsReportSessionEventEncoder)
        val crashlyticsReportSessionEventApplicationEncoder = CrashlyticsReportSessionEventApplicationEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application::class.java, crashlyticsReportSessionEventApplicationEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application::class.java, crashlyticsReportSessionEventApplicationEncoder)
        val crashlyticsReportSessionEventApplicationExecutionEncoder = CrashlyticsReportSessionEventApplicationExecutionEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution::class.java, crashlyticsReportSessionEventApplicationExecutionEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution::class.java, crashlyticsReportSessionEventApplicationExecutionEncoder)
        val crashlyticsReportSessionEventApplicationExecutionThreadEncoder = CrashlyticsReportSessionEventApplicationExecutionThreadEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution.Thread::class.java, crashlyticsReportSessionEventApplicationExecutionThreadEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Thread::class.java, crashlyticsReportSessionEventApplicationExecutionThreadEncoder)
        val crashlyticsReportSessionEventApplicationExecutionThreadFrameEncoder = CrashlyticsReportSessionEventApplicationExecutionThreadFrameEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame::class.java, crashlyticsReportSessionEventApplicationExecutionThreadFrameEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Thread_Frame::class.java, crashlyticsReportSessionEventApplicationExecutionThreadFrameEncoder)
        val crashlyticsReportSessionEventApplicationExecutionExceptionEncoder = CrashlyticsReportSessionEventApplicationExecutionExceptionEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution.Exception::class.java, crashlyticsReportSessionEventApplicationExecutionExceptionEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Exception::class.java, crashlyticsReportSessionEventApplicationExecutionExceptionEncoder)
        val crashlyticsReportApplicationExitInfoEncoder = CrashlyticsReportApplicationExitInfoEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.ApplicationExitInfo::class.java, crashlyticsReportApplicationExitInfoEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_ApplicationExitInfo::class.java, crashlyticsReportApplicationExitInfoEncoder)
        val crashlyticsReportApplicationExitInfoBuildIdMappingForArchEncoder = CrashlyticsReportApplicationExitInfoBuildIdMappingForArchEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch::class.java, crashlyticsReportApplicationExitInfoBuildIdMappingForArchEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_ApplicationExitInfo_BuildIdMappingForArch::class.java, crashlyticsReportApplicationExitInfoBuildIdMappingForArchEncoder)
        val crashlyticsReportSessionEventApplicationExecutionSignalEncoder = CrashlyticsReportSessionEventApplicationExecutionSignalEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution.Signal::class.java, crashlyticsReportSessionEventApplicationExecutionSignalEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution_Signal::class.java, crashlyticsReportSessionEventApplicationExecutionSignalEncoder)
        val crashlyticsReportSessionEventApplicationExecutionBinaryImageEncoder = CrashlyticsReportSessionEventApplicationExecutionBinaryImageEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.Execution.BinaryImage::class.java, crashlyticsReportSessionEventApplicationExecutionBinaryImageEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage::class.java, crashlyticsReportSessionEventApplicationExecutionBinaryImageEncoder)
        val crashlyticsReportCustomAttributeEncoder = CrashlyticsReportCustomAttributeEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.CustomAttribute::class.java, crashlyticsReportCustomAttributeEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_CustomAttribute::class.java, crashlyticsReportCustomAttributeEncoder)
        val crashlyticsReportSessionEventApplicationProcessDetailsEncoder = CrashlyticsReportSessionEventApplicationProcessDetailsEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Application.ProcessDetails::class.java, crashlyticsReportSessionEventApplicationProcessDetailsEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Application_ProcessDetails::class.java, crashlyticsReportSessionEventApplicationProcessDetailsEncoder)
        val crashlyticsReportSessionEventDeviceEncoder = CrashlyticsReportSessionEventDeviceEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Device::class.java, crashlyticsReportSessionEventDeviceEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Device::class.java, crashlyticsReportSessionEventDeviceEncoder)
        val crashlyticsReportSessionEventLogEncoder = CrashlyticsReportSessionEventLogEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.Log::class.java, crashlyticsReportSessionEventLogEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_Log::class.java, crashlyticsReportSessionEventLogEncoder)
        val crashlyticsReportSessionEventRolloutsStateEncoder = CrashlyticsReportSessionEventRolloutsStateEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.RolloutsState::class.java, crashlyticsReportSessionEventRolloutsStateEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_RolloutsState::class.java, crashlyticsReportSessionEventRolloutsStateEncoder)
        val crashlyticsReportSessionEventRolloutAssignmentEncoder = CrashlyticsReportSessionEventRolloutAssignmentEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.RolloutAssignment::class.java, crashlyticsReportSessionEventRolloutAssignmentEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_RolloutAssignment::class.java, crashlyticsReportSessionEventRolloutAssignmentEncoder)
        val crashlyticsReportSessionEventRolloutAssignmentRolloutVariantEncoder = CrashlyticsReportSessionEventRolloutAssignmentRolloutVariantEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.Session.Event.RolloutAssignment.RolloutVariant::class.java, crashlyticsReportSessionEventRolloutAssignmentRolloutVariantEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_Session_Event_RolloutAssignment_RolloutVariant::class.java, crashlyticsReportSessionEventRolloutAssignmentRolloutVariantEncoder)
        val crashlyticsReportFilesPayloadEncoder = CrashlyticsReportFilesPayloadEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.FilesPayload::class.java, crashlyticsReportFilesPayloadEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_FilesPayload::class.java, crashlyticsReportFilesPayloadEncoder)
        val crashlyticsReportFilesPayloadFileEncoder = CrashlyticsReportFilesPayloadFileEncoder.INSTANCE
        jsonDataEncoderBuilder.registerEncoder(CrashlyticsReport.FilesPayload.File::class.java, crashlyticsReportFilesPayloadFileEncoder)
        jsonDataEncoderBuilder.registerEncoder(AutoValue_CrashlyticsReport_FilesPayload_File::class.java, crashlyticsReportFilesPayloadFileEncoder)
    }

    override fun create(container: TooltipPopup): Any {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun currentTimeNanos(): Long {
        return TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis())
    }

    override fun then(task: Task<Any?>): Any? {
        return task.isSuccessful
    }

    @Throws(GeneralSecurityException::class)
    override fun zza(serialization: zzghh): WorkManager {
        val parameters = serialization as zzghc
        // Reading the field initializes the serialization class.
        zzgdc.zzc
        if (!parameters.zza.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
            throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
        }
        try {
            val keyFormat = zzgll.zze(parameters.zzc, zzgrc.zza)
            if (keyFormat.zza() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val builder = zzsz(null as Any?)
            builder.`zzb$1$1`(keyFormat.zzf().zzd())
            builder.zzc = 12
            builder.zzd = 16
            builder.zza_2 = zzgdc.zzd(parameters.zze)
            val keyParameters: zzgcx = builder.zze_6()
            val keyBuilder = zzpu(20)
            keyBuilder.zza = keyParameters
            keyBuilder.zzb = zzio.zzb(keyFormat.zzf().zzA())
            keyBuilder.zzc = parameters.zzf
            return keyBuilder.zzd()
        } catch (e: zzgsc) {
            throw GeneralSecurityException("Parsing AesGcmKey failed")
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun zza(parameters: TuplesKt): zzghd {
        val aeadParameters = parameters as zzgbm
        // Reading the field initializes the serialization class.
        zzgbr.zzc
        val keyTemplate: zzgmu = zzgmv.zza()
        keyTemplate.`zzb$1`("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")
        val aeadFormat: zzgrm = zzgkq.zza()
        val ctrFormat: zzgrm = zzgkw.zzc()
        val ctrParams: zzgrm = zzgkz.zzc()
        val ctrValue = aeadParameters.zzc
        ctrParams.zzap()
        zzgkz.zzf(ctrParams.zza as zzgkz, ctrValue)
        val builtCtrParams = ctrParams.zzal() as zzgkz
        ctrFormat.zzap()
        zzgkw.zzh(ctrFormat.zza as zzgkw, builtCtrParams)
        ctrFormat.zzap()
        zzgkw.zzi(ctrFormat.zza as zzgkw, aeadParameters.zza)
        val builtCtrFormat = ctrFormat.zzal() as zzgkw
        aeadFormat.zzap()
        zzgkq.zzg(aeadFormat.zza as zzgkq, builtCtrFormat)
        val macFormat: zzgrm = zzgmi.zzd()
        val macParams: zzgrm = zzgml.zzc()
        macParams.zzap()
        zzgml.zzf(macParams.zza as zzgml, aeadParameters.zzd)
        val hashType = aeadParameters.zzf
        var variantValue = 4
        val hashTypeValue: Int
        if (zzgbj.zza.equals(hashType)) {
            hashTypeValue = 3
        } else if (zzgbj.zzb.equals(hashType)) {
            hashTypeValue = 7
        } else if (zzgbj.zzc.equals(hashType)) {
            hashTypeValue = 5
        } else if (zzgbj.zzd.equals(hashType)) {
            hashTypeValue = 4
        } else {
            if (!zzgbj.zze.equals(hashType)) {
                throw GeneralSecurityException("Unable to serialize HashType " + hashType)
            }
            hashTypeValue = 6
        }
        macParams.zzap()
        zzgml.zzh(macParams.zza as zzgml, hashTypeValue)
        val builtMacParams = macParams.zzal() as zzgml
        macFormat.zzap()
        zzgmi.zzi(macFormat.zza as zzgmi, builtMacParams)
        macFormat.zzap()
        zzgmi.zzj(macFormat.zza as zzgmi, aeadParameters.zzb)
        val builtMacFormat = macFormat.zzal() as zzgmi
        aeadFormat.zzap()
        zzgkq.zzh(aeadFormat.zza as zzgkq, builtMacFormat)
        keyTemplate.`zzc$1`((aeadFormat.zzal() as zzgkq).zzau())
        val variant = aeadParameters.zze
        if (zzgbk.zza.equals(variant)) {
            variantValue = 2
        } else if (zzgbk.zzb.equals(variant)) {
            variantValue = 5
        } else if (!zzgbk.zzc.equals(variant)) {
            throw GeneralSecurityException("Unable to serialize variant: " + variant)
        }
        keyTemplate.`zza$enumunboxing$`(variantValue)
        return zzghd.zzb(keyTemplate.zzal() as zzgmv)
    }

    override fun zza_6(): Any {
        return zzih()
    }

    @Throws(GeneralSecurityException::class)
    override fun zza(workManager: WorkManager): Any {
        return zzgpk(workManager as zzgir)
    }

    override fun zza_2(m: Any?): Any {
        val exception = m as Exception
        return ""
    }

    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    override fun zza(): Constructor<out zzabb> {
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
            .asSubclass(zzabb::class.java)
            .getConstructor()
    }

    @Throws(GeneralSecurityException::class)
    override fun zza(serialization: zzghd): TuplesKt {
        // Reading the field initializes the serialization class.
        zzgcl.zzc
        val template = serialization.zzb
        if (!template.zzh().equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
            throw IllegalArgumentException(
                "Wrong type URL in call to AesEaxParameters.parseParameters: " + template.zzh()
            )
        }
        val keyFormat = try {
            zzglf.zze(template.zzg(), zzgrc.zza)
        } catch (e: zzgsc) {
            throw GeneralSecurityException("Parsing AesEaxParameters failed: ", e)
        }
        val builder = zzsz()
        builder.`zzb$2`(keyFormat.zza())
        builder.`zza$5`(keyFormat.zzf().zza())
        builder.zzd = 16
        builder.zza_2 = zzgcl.zzd(template.`zzf$enumunboxing$`())
        return builder.zze_5()
    }

    override fun zza(closeable: Any?) {
        (closeable as zzcxc).zzq()
    }

    override fun zza(e: Throwable?) {
    }

    override fun zza(uri: Uri, responseHeaders: Map<*, *>): Array<zzabb> {
        // Reading the field initializes its class.
        zzcev.`zza$com$google$android$gms$internal$ads$zzcca`
        return arrayOf(
            zzahc(),
            zzafu()
        )
    }

    override fun `zza$1`() {}

    override fun zzb(target: Any?) {
        (target as zzcfi).destroy()
    }

    override fun zzf(standardMessage: String?, t: Throwable?) {
    }

    override fun zzg(throwable: Throwable?, message: String?, fps: Float) {
    }
}
