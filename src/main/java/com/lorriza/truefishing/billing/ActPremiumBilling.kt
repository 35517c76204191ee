/*
 * Billing for two screens. The premium screen loads its product ids from resources, while the clan
 * screen uses clan_create or, when editing, the two tag products. Loaded ProductDetails are kept
 * by product id for getProductDetails. After a purchase, a clan product is recorded in the
 * screen's preferences and opens the matching dialog. A premium product adds days of premium and
 * logs the purchase, and any other id is given as an item.
 */
package com.lorriza.truefishing.billing

import android.view.WindowManager
import com.android.billingclient.api.ProductDetails
import com.lorriza.truefishing.ActClanCreateEdit
import com.lorriza.truefishing.ActPremium
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.AppScope
import com.lorriza.truefishing.util.HTML
import java.util.concurrent.ConcurrentHashMap

class ActPremiumBilling : BaseBilling {
  val ids: List<String>
  private val map: ConcurrentHashMap<String, ProductDetails>
  // true when created for the clan create/edit screen, false for the premium screen
  private val forClan: Boolean

  constructor(act: ActPremium) : super(act) {
    ids = act.resources.getStringArray(R.array.premium_ids).asList()
    map = ConcurrentHashMap()
    forClan = false
  }

  constructor(act: ActClanCreateEdit) : super(act) {
    ids = if (act.edit) listOf("clan_edit_tag", "clan_edit_tag_color") else listOf("clan_create")
    map = ConcurrentHashMap(ids.size)
    forClan = true
  }

  override fun getSkusList() = ids

  override fun getProductDetails(sku: String) = map[sku]

  override fun onPricesLoaded(skuDetails: List<ProductDetails>?) {
    if (forClan) {
      if (skuDetails.isNullOrEmpty()) {
        showLoadErrorToast()
        return
      }
      isPricesLoaded = true
      for (skuDetail in skuDetails) map[skuDetail.productId] = skuDetail
      return
    }
    // If the premium screen is gone, the loaded prices are dropped and isPricesLoaded stays unset.
    val act = act as ActPremium? ?: return
    if (skuDetails.isNullOrEmpty()) {
      showLoadErrorToast()
      // With no prices the premium screen closes, while the clan screen stays open after the
      // toast.
      act.runOnUiThread(Runnable { act.finish() })
      return
    }
    isPricesLoaded = true
    for (skuDetail in skuDetails) map[skuDetail.productId] = skuDetail
    act.runOnUiThread(Runnable { act.initGridView() })
  }

  override fun onPurchased(sku: String) {
    if (forClan) {
      val act = act as ActClanCreateEdit
      // The purchase flag is saved before the dialog, so it is kept even when the dialog's window
      // is already gone and BadTokenException is ignored.
      act.sp.edit().putBoolean(sku, true).apply()
      try {
        when (sku) {
          "clan_create" -> act.CreateClanDialog().execute()
          "clan_edit_tag" -> act.EditTagDialog(ActClanCreateEdit.EDIT_TAG).execute()
          "clan_edit_tag_color" -> act.EditTagColorDialog().execute()
        }
      } catch (ignored: WindowManager.BadTokenException) {}
      return
    }
    // Falls back to the application context when the screen is gone, so the premium is still
    // granted and logged.
    val act = act as ActPremium? ?: App.INSTANCE.applicationContext
    if (sku.startsWith("premium")) {
      // The day count is the text after the first underscore, e.g. premium_30 gives 30.
      val days = sku.substringAfter('_').toInt()
      InvLocale.addPremium(act, days)
      if (act is ActPremium) AppScope.runOnUIThread(Runnable { act.updateViews() })
      PurchaseLogger.sendPurchase(
        act, act.getString(
          R.string.premium_account, HTML.getQuantity(act, R.plurals.days, days)
        ) + " (Google Play)", 0, 0
      )
    } else {
      InvLocale.giveItem(act, sku, false)
    }
  }
}
