/*
 * Builds the catch dialog for a fish. It holds the fish image taken from location.obb, a weight
 * title that may be tinted by a color resource, and an OK button. When a share listener is given,
 * it also adds a neutral share button. The Fish overload derives the id, weight and color, and
 * supplies a LocationClanChatClickListener only when share is true.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.LocationClanChatClickListener
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.util.HTML

object CatchFishDialogs {
    /** The catch dialog for fish; with share, a button sends the catch to the location chat. */
    @JvmStatic
    fun showCatchedFishDialog(location: ActLocation, fish: Fish, share: Boolean) =
        showCatchedFishDialog(location, fish.id, fish.formattedWeight, fish.getColor(true),
            if (share) LocationClanChatClickListener(location, fish) else null)

    @JvmStatic
    @JvmOverloads
    fun showCatchedFishDialog(location: ActLocation, fishId: Int, weight: String, color: Int,
                              share: DialogInterface.OnClickListener? = null) {
        val view = View.inflate(location, R.layout.catchedfish_dialog, null)
        view.findViewById<ImageView>(R.id.img).setImageBitmap(location.obb.getFishImage(fishId))
        val weightText = location.getString(R.string.weight) + weight
        var title: CharSequence = weightText
        // A color of 0 means no tint, so the title stays plain text.
        if (color != 0) {
            // The resolved color has its alpha masked off so it formats as six hex digits; e.g.
            // 0xFF3366CC becomes #3366CC.
            val rgb = ContextCompat.getColor(location, color) and 0xFFFFFF
            title = HTML.font(weightText, String.format("#%06X", rgb)).parseAsHtml()
        }
        // Being non-cancelable, the dialog closes only through its buttons.
        AlertDialog.Builder(location).setTitle(title).setView(view).setPositiveButton("OK", null).setCancelable(false)
            .apply { if (share != null) setNeutralButton(R.string.share_fish, share) }.show()
    }
}
