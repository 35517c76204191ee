/*
 * Billing for the shop screen, whose product ids come from eight resource arrays kept as a table
 * in the shop's order, plus an empty ninth. getSkusList flattens them into one list and drops
 * entries equal to the string "null". onPricesLoaded stores the details by id and writes each
 * formatted price, marked with an asterisk, into the shop's price table at the same table and item
 * indices. A gmp purchase saves the pending gmp item and logs it; any other id is given as an
 * inventory item.
 */
package com.lorriza.truefishing.billing

import com.android.billingclient.api.ProductDetails
import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.HTML
import java.util.concurrent.ConcurrentHashMap

class ActShopBilling(act: ActShop) : BaseBilling(act) {
  private val skus = act.resources.run {
    arrayOf(
      getStringArray(R.array.ud_ids), getStringArray(R.array.ud_spin_ids), getStringArray(R.array.cat_ids),
      getStringArray(R.array.les_ids), getStringArray(R.array.prikorm_ids), getStringArray(R.array.money_ids),
      getStringArray(R.array.misc_ids), getStringArray(R.array.sets_ids), emptyArray<String>()
    )
  }
  private val map = ConcurrentHashMap<String, ProductDetails>()
  var gmp: InventoryItem? = null

  override fun getSkusList(): List<String>? {
    val native = skus.run {
      // Summed as Long so a total above Int.MAX_VALUE is reported and null returned instead of
      // overflowing.
      val size = sumOf { it.size.toLong() }
      if (size == 0L) return@run emptyList<String>()
      if (size > Int.MAX_VALUE) {
        HTML.report(IllegalArgumentException("Sum of all arrays lengths ($size) exceeds maximum list size (${Int.MAX_VALUE})"))
        return null
      }
      val native = arrayOfNulls<String>(size.toInt())
      var i = 0
      for (sku in this) {
        // Each array is copied at offset i, the sum of earlier lengths: with lengths 3 and 2, the
        // second starts at index 3.
        sku.copyInto(native, i)
        i += sku.size
      }
      @Suppress("UNCHECKED_CAST")
      (native.asList() as List<String>)
    }

    val result = mutableListOf<String>()
    // The "null" entries stay out of the billing query but keep their slots in skus, so price
    // indices still line up.
    for (skuNative in native) if (skuNative != "null") result.add(skuNative)
    return result
  }

  override fun getProductDetails(sku: String) = map[sku]

  override fun onPricesLoaded(skuDetails: List<ProductDetails>?) {
    val act = act as ActShop? ?: return
    if (skuDetails.isNullOrEmpty()) {
      showLoadErrorToast()
      return
    }
    isPricesLoaded = true
    for (skuDetail in skuDetails) map[skuDetail.productId] = skuDetail
    for (tableNum in skus.indices) {
      for (itemNum in skus[tableNum].indices) {
        if (skus[tableNum][itemNum] == "null") continue
        val details = map[skus[tableNum][itemNum]]
        // A missing detail shows the error toast once per such id, but the loop goes on and the
        // other items still get prices.
        if (details == null) {
          showLoadErrorToast()
        } else {
          act.prices[tableNum][itemNum] =
            details.oneTimePurchaseOfferDetails.formattedPrice + "*"
        }
      }
    }
    act.runOnUiThread(Runnable { act.updateTable() })
  }

  override fun onPurchased(sku: String) {
    val act = act as ActShop? ?: App.INSTANCE.applicationContext
    if (sku == "gmp") {
      // gmp has to be set before buying; it is cleared afterwards, and when it was null nothing is
      // saved or logged.
      gmp?.also {
        Zipper.save(act, it, false)
        PurchaseLogger.sendPurchase(act, "ГМП ${it.name} (Google Play)", 0, 0)
      }
      gmp = null
    } else {
      InvLocale.giveItem(act, sku, false)
    }
  }
}
