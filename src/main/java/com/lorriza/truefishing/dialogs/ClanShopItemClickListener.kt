/*
 * On a row click, closes the popup and stores the row's location name on the activity, wrapped in
 * double quotes (Lake becomes "Lake"). It then starts the clan shop purchase dialog for index.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActClanShop


internal class ClanShopItemClickListener(
    private val window: PopupWindow,
    private val act: ActClanShop,
    private val locations: List<*>,
    private val index: Int
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapter: AdapterView<*>, v: View?, position: Int, id: Long) {
        window.dismiss()
        act.location = "\"" + (locations[position] as Map<*, *>)["name"] + "\""
        ActClanShop.BuyItemDialog(act, 6, index).execute()
    }
}
