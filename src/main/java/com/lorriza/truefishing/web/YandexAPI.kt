/*
 * Asks the Yandex Disk resources endpoint for the modified time and size of "inventory/<akk>.zip".
 * The JSON is parsed into a FileInfo when the response is OK, and null is returned otherwise.
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.web.disk.YandexDiskClient
import org.json.JSONObject

internal object YandexAPI {

	suspend fun getInventoryInfo(akk: String?): FileInfo? {
		val path = "inventory/$akk.zip"
		val url = WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources") + "?path=$path&fields=modified,size"
		val response = WebEngine.getResponse(YandexDiskClient.CLIENT, url, null)
		if (response.isOK) {
			return FileInfo.getFromJSON(response.json!! as JSONObject)
		}
		return null
	}

}
