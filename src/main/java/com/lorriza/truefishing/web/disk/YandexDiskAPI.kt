/*
 * Moves a device's inventory archive and JSON patch to and from Yandex.Disk through one shared
 * OkHttp client. Downloads and uploads first ask the resources API for an href, then send or
 * receive the file through that link. Downloads are copied in 4096-byte reads that update the
 * progress dialog and stop when the user cancels. Failures are raised as IOExceptions by the
 * String.r helper, and the public wrappers turn them into a Boolean or a null File.
 */
package com.lorriza.truefishing.web.disk

import android.content.Context
import com.lorriza.truefishing.dialogs.DownloadDialog
import com.lorriza.truefishing.dialogs.InventoryDownloadDialog
import com.lorriza.truefishing.dialogs.InventoryUploadDialog
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.VersionInterceptor
import com.lorriza.truefishing.web.WebEngine
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.net.HttpURLConnection.HTTP_OK
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.Sink
import okio.Source
import okio.sink

/** Методы работы с API Яндекс.Диска */
object YandexDiskAPI {
	/**
	 * Every request uses this one client, so load can find and cancel running calls through its
	 * dispatcher. Each timeout is 30 seconds.
	 */
	private val CLIENT = OkHttpClient.Builder().apply {
		addInterceptor(VersionInterceptor.INSTANCE)
		connectTimeout(30, TimeUnit.SECONDS)
		readTimeout(30, TimeUnit.SECONDS)
		writeTimeout(30, TimeUnit.SECONDS)
	}.build()

	/**
	 * For example, device ID abc gives inventory/abc.zip.
	 */
	fun getInvPath(deviceID: String) = "inventory/$deviceID.zip"

	@Throws(IOException::class)
	private suspend fun delete(path: String, permanently: Boolean): Unit? {
		// The permanently parameter is added only when it is true. Otherwise the query holds just
		// the path.
		val url = WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources") + "?path=$path" + if (permanently) "&permanently=true" else ""
		val request = Request.Builder().url(url).delete().build()
		val code = withContext(Dispatchers.IO) { CLIENT.newCall(request).execute().use { it.code } }
		// Only 204 No Content counts as success. Any other code throws through r; for example, 404
		// becomes IOException "code = 404".
		return if (code == HTTP_NO_CONTENT) Unit else "code = $code".r
	}

	/** @return true если успешно */
	suspend fun deleteInventory(deviceID: String): Boolean {
		return try {
			delete(getInvPath(deviceID), true)
			true
		} catch (e: Throwable) {
			false
		}
	}

	/** @return true если успешно */
	suspend fun deletePatch(patchFile: File, deviceID: String, all: Boolean): Boolean {
		// The local patch file is removed before the remote call, whatever that call returns.
		patchFile.delete()
		return try {
			delete("patches/$deviceID.json", all)
			true
		} catch (e: Throwable) {
			false
		}
	}

	suspend fun getFileInfo(path: String): FileInfo? = WebEngine.getResponse(
		CLIENT, WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources") + "?path=$path&fields=modified,size"
	).asObject()?.let { FileInfo.getFromJSON(it) }

	/**
	 * @param dlg диалог прогресса
	 * @throws IOException загрузка прервана пользователем, либо произошла ошибка интернета
	 */
	@Throws(IOException::class)
	suspend fun downloadFile(path: String, target: File, dlg: DownloadDialog?): Unit? {
		// With no link, the call fails with IOException "link = null" before any transfer starts.
		val link = getLink("download?path=$path") ?: return "link = null".r

		// Cancellation is checked again between fetching the link and opening the download.
		if (dlg?.hasCancelled() == true) throw InterruptedIOException()
		withContext(Dispatchers.IO) {
			// This tag must match the callTag passed to load, so that a cancelled download can
			// find and cancel this call.
			val request = Request.Builder().url(link).tag(Any::class.java, "downloadFile").build()
			CLIENT.newCall(request).execute().use { response ->
				// An error page is no file.
				if (!response.isSuccessful) "code = ${response.code}".r
				val body = response.body
				target.sink().use { load(body.source(), it, body.contentLength(), "downloadFile", dlg) }
			}
		}
		return Unit
	}

	/** @return true если успешно */
	suspend fun getInventory(deviceID: String, target: File, dlg: InventoryDownloadDialog): Boolean {
		// The target is cleared before and after a failed download, so no stale or partial archive
		// remains. Only IOException is caught here.
		target.delete()
		try {
			val path = getInvPath(deviceID)
			downloadFile(path, target, dlg)
		} catch (e: IOException) {
			target.delete()
			return false
		}

		InvBackup.checkPathForSaving(target)
		return true
	}

	/**
	 * Appends query to the resources base URL, for example download?path=inventory/abc.zip, and
	 * reads the href field of the JSON reply.
	 */
	private suspend fun getLink(query: String) =
		WebEngine.getResponse(CLIENT, WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources/") + query).asObject()?.optString("href")

	/** @return null если патч не удалось загрузить */
	suspend fun getPatch(context: Context, deviceID: String): File? {
		// Uses a fixed name in the app's files directory, replaced on every call. Any exception
		// gives null.
		val f = File(context.filesDir, "patch.json")
		f.delete()
		return try {
			downloadFile("patches/$deviceID.json", f, null)
			f
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * @param callTag тег запросов, отменяемых при прерывании загрузки
	 * @param dlg диалог прогресса
	 * @throws IOException загрузка прервана пользователем
	 */
	@Throws(IOException::class)
	private suspend fun load(source: Source, dest: Sink, totalBytes: Long, callTag: String, dlg: DownloadDialog?) {
		val buffer = Buffer()
		var downloadedBytes = 0L

		// Loops while the coroutine's Job is active (or absent) and the dialog is not cancelled. A
		// normal end of stream returns from inside the loop, so leaving the loop means
		// cancellation.
		while ((coroutineContext[Job]?.isActive != false) && (dlg?.hasCancelled() != true)) {
			// Each read takes at most 4096 bytes, so a 10000-byte body needs at least three reads.
			// The last progress call reports 10000 of 10000, then read returns -1.
			val bytesRead = source.read(buffer, 4096)
			if (bytesRead == -1L) return

			dest.write(buffer, bytesRead)
			downloadedBytes += bytesRead
			dlg?.updateProgress(downloadedBytes, totalBytes)
		}

		// Running calls are listed while holding the dispatcher's monitor, and only those tagged
		// with callTag are cancelled.
		for (call in CLIENT.dispatcher.run {
			synchronized(this) { runningCalls() }
		}) if (call.request().tag(Any::class.java) == callTag) call.cancel()

		throw InterruptedIOException()
	}

	/** @return true если успешно */
	suspend fun putInventory(deviceID: String, source: File, dlg: InventoryUploadDialog): Boolean {
		return try {
			val path = getInvPath(deviceID)
			uploadFile(path, source, dlg)
			true
		} catch (e: Exception) {
			// User cancellation and a missing link are expected, so they are not reported.
			if (e !is InterruptedIOException && e.message != "link = null") {
				HTML.report(e)
			}
			false
		}
	}

	/**
	 * @param dlg диалог прогресса
	 * @throws IOException загрузка прервана пользователем, либо произошла ошибка интернета
	 */
	@Throws(IOException::class)
	private suspend fun uploadFile(path: String, source: File, dlg: DownloadDialog?): Unit? {
		val link = getLink("upload?path=$path&overwrite=true") ?: return "link = null".r

		val request = Request.Builder().url(link).put(RequestBodyProgress(source, dlg)).tag(Any::class.java, "uploadFile").build()
		val code = withContext(Dispatchers.IO) { CLIENT.newCall(request).execute().use { it.code } }
		// Codes 200 through 202 succeed. For example, 201 returns Unit, while 409 throws
		// IOException "code = 409".
		return if (code in HTTP_OK..202) Unit else "code = $code".r
	}
}

/** Fails the transfer with this text as the IOException's message. */
private val String.r: Nothing get() = throw IOException(this)
