/*
 * Handles a pick in the popup list: the picked entry's "name" from its map, wrapped in double
 * quotes, becomes the item name, the popup closes and Billing.purchaseItem runs with "gmp".
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.util.Billing

internal class GmpPopupItemClickListener(val item: InventoryItem, val data: List<*>, val pw: PopupWindow, val act: ActShop): AdapterView.OnItemClickListener { override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) { item.name = "\"${(data[position] as Map<*, *>)["name"]}\""; pw.dismiss(); Billing.purchaseItem(act, "gmp", item) } }
