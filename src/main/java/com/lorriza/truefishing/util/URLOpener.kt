/*
 * Opens a link, sending YouTube URLs to the YouTube app and others to a Custom Tabs browser or,
 * failing that, to ActWebView. The browser package is picked on the first call by querying which
 * apps handle the URL and which also offer the Custom Tabs service, then cached in sPackageName. A
 * failure to launch the Custom Tab falls back to ActWebView.
 */
package com.lorriza.truefishing.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.core.content.ContextCompat
import com.lorriza.truefishing.ActWebView
import com.lorriza.truefishing.R

object URLOpener {
    /**
     * Cached browser package; a null result is not cached, so the search runs again on the next
     * call.
     */
    private var sPackageName: String? = null

    @JvmStatic
    fun openURL(act: Activity, url: String) {
        if (url.startsWith("https://www.youtube.com")) {
            try {
                // Throws when the YouTube app is absent; the catch swallows it and the method
                // returns without opening anything.
                act.packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES)
                val intent = Intent(Intent.ACTION_VIEW)
                when(url) {
                    "https://www.youtube.com/watch?v=WapJnkIhOdw" -> {
                        intent.data = Uri.parse("vnd.youtube:WapJnkIhOdw")
                        intent.putExtra("force_fullscreen",true)
                    }
                    "https://www.youtube.com/channel/UC95nXtq24KmIBqgqYBRAe2w" -> {
                        intent.data = Uri.parse(url)
                        intent.setPackage("com.google.android.youtube")
                    }
                }
                act.startActivity(intent)
            } catch(ignored: Exception) {}
            return
        }

        if (sPackageName == null) {
            val pm = act.packageManager
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val resolvedActivityInfo = pm.resolveActivity(browserIntent, 0)
            val defaultPackageName = if (resolvedActivityInfo != null && resolvedActivityInfo.activityInfo != null)
                resolvedActivityInfo.activityInfo.packageName else null

            val packagesSupportingCustomTabs = ArrayList<String>()
            // Only activities that can view this URL are checked for a Custom Tabs service.
            val infos = pm.queryIntentActivities(browserIntent, 0)
            for (info in infos) {
                val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }

            when {
                // With no default handler or no supporting browser, links go to ActWebView;
                // otherwise a single candidate wins, then the default, then Chrome channels in
                // this order.
                packagesSupportingCustomTabs.isEmpty() || defaultPackageName == null ->
                    sPackageName = null
                packagesSupportingCustomTabs.size == 1 ->
                    sPackageName = packagesSupportingCustomTabs[0]
                packagesSupportingCustomTabs.contains(defaultPackageName) ->
                    sPackageName = defaultPackageName
                packagesSupportingCustomTabs.contains("com.android.chrome") ->
                    sPackageName = "com.android.chrome"
                packagesSupportingCustomTabs.contains("com.chrome.beta") ->
                    sPackageName = "com.chrome.beta"
                packagesSupportingCustomTabs.contains("com.chrome.dev") ->
                    sPackageName = "com.chrome.dev"
                packagesSupportingCustomTabs.contains("com.google.android.apps.chrome") ->
                    sPackageName = "com.google.android.apps.chrome"
            }
        }

        if (sPackageName == null)
            act.startActivity(Intent(act, ActWebView::class.java).putExtra("url", url))
        else {
            val color = act.getColorInt(R.color.toolbar)
            val builder = CustomTabsIntent.Builder()
                .setToolbarColor(color or 0xFF000000.toInt())
                .setNavigationBarColor(color or 0xFF000000.toInt())
                .build()
            builder.intent.setPackage(sPackageName)
            try {
                builder.intent.data = Uri.parse(url)
                ContextCompat.startActivity(act, builder.intent, builder.startAnimationBundle)
            } catch (ignored: Exception) {
                act.startActivity(Intent(act, ActWebView::class.java).putExtra("url", url))
            }
        }
    }
}
