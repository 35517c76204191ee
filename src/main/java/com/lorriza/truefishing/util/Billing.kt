/*
 * Runs in-app purchases of consumable store items on top of the shared IabHelper. purchaseItem
 * shows a blocking progress dialog and calls launchPurchaseFlow, which gets a buy intent, stores a
 * listener and request code on the helper and opens the store screen. The activity result must
 * then reach consume, which decodes it and calls that listener. A successful purchase is consumed
 * at once, and only then does the caller's reward function run.
 */
package com.lorriza.truefishing.util

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.Resources
import android.os.Build
import android.os.RemoteException
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.TextView

import com.android.vending.billing.IabException
import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult
import com.android.vending.billing.Purchase
import com.android.vending.billing.Security
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem

import com.crashlytics.android.Crashlytics

import java.lang.ref.WeakReference

import org.json.JSONException

object Billing {

    /**
     * Stays null until assigned elsewhere, and SetupFinishedListener sets it back to null when
     * setup fails; purchaseItem does nothing while it is null.
     */
    var helper: IabHelper? = null
    /**
     * Held weakly so this object does not keep the dialog and its activity reachable; only one
     * dialog is tracked, so a new purchase replaces it.
     */
    var dlg: WeakReference<ProgressDialog>? = null

    /**
     * Decodes a result only when requestCode equals helper.mRequestCode, which launchPurchaseFlow
     * sets to 10001, and reports an IabResult to the stored purchase listener.
     */
    fun consume(requestCode: Int, resultCode: Int, data: Intent?) {
        // Copied into a local so the null check below smart-casts for the whole block.
        val helper = Billing.helper
        // handles the result of the purchase activity started by launchPurchaseFlow
        if (helper != null && requestCode == helper.mRequestCode) {
            helper.checkNotDisposed()
            helper.checkSetupDone("handleActivityResult")
            // Clears the in-progress flag set in launchPurchaseFlow before any listener runs, so a
            // later billing operation can start.
            helper.flagEndAsync()
            if (data == null) {
                helper.logError("Null data in IAB activity result.")
                helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(-1002, "Null data in IAB result"), null)
            } else {
                // The code may arrive as Int or Long; a missing one counts as 0, and any other
                // type throws before the listener is called.
                val code = data.extras!!.get("RESPONSE_CODE")
                val responseCode = when (code) {
                    null -> {
                        helper.logError("Intent with no response code, assuming OK (known issue)")
                        0
                    }
                    is Int -> code
                    is Long -> code.toInt()
                    else -> {
                        helper.logError("Unexpected type for intent response code.")
                        helper.logError(code.javaClass.name)
                        throw RuntimeException("Unexpected type for intent response code: " + code.javaClass.name)
                    }
                }
                val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
                val dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE")
                // Both checks must pass: RESULT_OK with a nonzero response such as 1 instead
                // forwards that 1 to the listener.
                if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                    if (helper.mDebugLog) Log.d(helper.mDebugTag, "Successful resultcode from purchase activity.")
                    helper.logDebug("Purchase data: $purchaseData")
                    helper.logDebug("Data signature: $dataSignature")
                    helper.logDebug("Extras: " + data.extras)
                    helper.logDebug("Expected item type: " + helper.mPurchasingItemType)
                    if (purchaseData != null && dataSignature != null) {
                        val purchase = try {
                            Purchase(helper.mPurchasingItemType, purchaseData, dataSignature)
                        } catch (e: JSONException) {
                            helper.logError("Failed to parse purchase data.")
                            e.printStackTrace()
                            helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(-1002, "Failed to parse purchase data."), null)
                            null
                        }
                        if (purchase != null) {
                            val sku = purchase.mSku
                            // A mismatch still passes the parsed purchase, with -1003;
                            // launchPurchaseFlow treats it as a failure and does not consume it.
                            if (!Security.verifyPurchase(helper.mSignatureBase64, purchaseData, dataSignature)) {
                                helper.logError("Purchase signature verification FAILED for sku $sku")
                                helper.mPurchaseListener?.onIabPurchaseFinished(
                                    IabResult(-1003, "Signature verification failed for sku $sku"), purchase)
                            } else {
                                if (helper.mDebugLog) Log.d(helper.mDebugTag, "Purchase signature successfully verified.")
                                helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(0, "Success"), purchase)
                            }
                        }
                    } else {
                        helper.logError("BUG: either purchaseData or dataSignature is null.")
                        helper.logDebug("Extras: " + data.extras.toString())
                        helper.mPurchaseListener?.onIabPurchaseFinished(
                            IabResult(-1008, "IAB returned null purchaseData or dataSignature"), null)
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    helper.logDebug("Result code was OK but in-app billing response was not OK: " + IabHelper.getResponseDesc(responseCode))
                    helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(responseCode, "Problem purchashing item."), null)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    helper.logDebug("Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode))
                    helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(-1005, "User canceled."), null)
                } else {
                    helper.logError("Purchase failed. Result code: $resultCode. Response: " + IabHelper.getResponseDesc(responseCode))
                    helper.mPurchaseListener?.onIabPurchaseFinished(IabResult(-1006, "Unknown purchase response."), null)
                }
            }
        }
        // Runs for any cancelled result, whatever its request code, and closes the purchase dialog
        // if one is showing.
        if (resultCode == Activity.RESULT_CANCELED) dismiss()
    }

    /**
     * helper must be assigned first; SetupFinishedListener then either sweeps owned purchases or
     * disposes the helper.
     */
    fun setup() {
        helper!!.startSetup(SetupFinishedListener)
    }

    /**
     * Closes the dialog only while its activity is alive: API 17 and later check isDestroyed,
     * older levels check isFinishing and swallow errors from dismiss. The reference is cleared
     * either way, so a second call does nothing.
     */
    fun dismiss() {
        dlg?.get()?.let {

            val activity = (it.context as? Activity) ?:
                (it.context as? ContextThemeWrapper)?.let { wrapper -> wrapper.baseContext as Activity }

            if (Build.VERSION.SDK_INT >= 17) {
                if (!activity!!.isDestroyed) it.dismiss()
            } else {
                if (!activity!!.isFinishing) {
                    try {
                        it.dismiss()
                    } catch (ignored: Exception) {}
                }
            }

            dlg!!.clear()
        }
    }

    /**
     * Returns seven id rows in a fixed order; LoadPricesListener writes act.prices[i][j] by these
     * same indices, and cells holding the string "null" are skipped there and in loadPrices.
     */
    fun getSKUArrays(res: Resources): Array<Array<String>> {

        val arrays = Array(7) { emptyArray<String>() }

        for (i in arrays.indices) {

            var array = when (i) {
                0 -> res.getStringArray(R.array.ud_ids)
                1 -> res.getStringArray(R.array.ud_spin_ids)
                2 -> res.getStringArray(R.array.cat_ids)
                3 -> res.getStringArray(R.array.les_ids)
                4 -> res.getStringArray(R.array.prikorm_ids)
                5 -> res.getStringArray(R.array.money_ids)
                // With isAction() true the full misc_ids row is kept; otherwise the row goes
                // through filter with misc_hidden.
                6 -> res.getStringArray(R.array.misc_ids).let { m ->
                    // outside of events the hidden misc items are filtered out
                    (if (GameEngine.getInstance().isAction()) null else res.getIntArray(R.array.misc_hidden)).let {
                        if (it != null) filter(m, it) else m
                    }
                }
                else -> emptyArray()
            }

            arrays[i] = array
        }

        return arrays
    }

    /**
     * Each price listener may call this once per missing id, so several missing ids give several
     * toasts.
     */
    fun showErrorToast(context: Context) {
        context.showLongToast(R.string.prices_load_error)
    }

    /**
     * Flattens the rows and drops "null" cells: [["a","null"],["b"]] becomes ["a","b"]. ids keeps
     * its nested shape so the listener can put each price back in its cell.
     */
    fun loadPrices(shop: ActShop, ids: Array<Array<String>>) {

        val skuList = ArrayList<String>(ids.sumBy { it.size }).also { list ->
            ids.forEach { list.addAll(it) }
        }.filter { it != "null" }

        helper!!.queryInventoryAsync(true, skuList, LoadPricesListener(shop, ids))
    }

    fun purchaseItem(act: Activity, sku: String, item: InventoryItem) = purchaseItem(act, sku, item.name) {
        ActInventory.serialize(item, false)
        act.showShortToast(act.getString(R.string.shop_buy_toast, item.name))
    }

    /**
     * Shows a non-cancelable spinner that stays until dismiss runs: after consumption, on a failed
     * or cancelled purchase, or when launching throws.
     */
    fun purchaseItem(
        activity: Activity,
        sku: String,
        name: String,
        function: () -> Unit
    ) {
        helper ?: return

        ProgressDialog(activity).apply {
            setTitle(R.string.please_wait)
            setMessage(activity.getString(R.string.purchasing, name))
            isIndeterminate = true
            setCancelable(false)
            show()
        }.let { dlg = WeakReference(it) }

        // Any exception from the launch, such as one from the helper's state checks, only closes
        // the dialog; the caller is not told.
        try {
            launchPurchaseFlow(activity, sku, function)
        } catch (e: Exception) {
            dismiss()
        }
    }

    /**
     * The listener built here is stored on the helper and gets the result directly when the buy
     * intent cannot be built or sent, or later through consume.
     */
    fun launchPurchaseFlow(
        activity: Activity,
        sku: String,
        function: () -> Unit
    ) {
        val helper = Billing.helper!!
        val listener = object: IabHelper.OnIabPurchaseFinishedListener {
            override fun onIabPurchaseFinished(result : IabResult, info: Purchase?) {
                // A failure, or a token shorter than 25 characters, ends the flow without
                // consuming or running function.
                if (result.isFailure || info != null && info.mToken.length < 25) {

                    dismiss()

                    // -1005 is the cancel code built in consume, so cancellations are neither
                    // logged nor explained; errors thrown by the Crashlytics call are ignored.
                    if (result.mResponse != -1005) {
                        IabException(result).let { e ->
                            try {
                                Crashlytics.logException(e)
                            } catch (ignored: Exception) {}
                        }

                        // The help dialog with clickable links appears on every such failure until
                        // the user taps the don't-show-again button, which stores false in the
                        // settings preferences.
                        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).let { prefs ->
                            if (prefs.getBoolean("show_purchase_problems_dialog", true)) {
                                AlertDialog.Builder(activity).apply {
                                    TextView(activity).apply {
                                        text = activity.getText(R.string.shop_purchase_problems)
                                        movementMethod = LinkMovementMethod.getInstance()
                                    }.run { setView(this) }
                                    setTitle(R.string.shop_buy)
                                    setPositiveButton("OK", null)
                                    setNegativeButton(R.string.dont_show_again) { _, _ ->
                                        prefs.edit().putBoolean("show_purchase_problems_dialog", false).apply()
                                    }
                                    show()
                                }
                            }
                        }
                    }
                    return
                }

                // function runs only if consumption succeeds; the dialog closes whatever the
                // consume result.
                val billingHelper = Billing.helper!!
                val consumeListener = object: IabHelper.OnConsumeFinishedListener {
                    override fun onConsumeFinished(purchase : Purchase?, result : IabResult) {
                        if (result.isSuccess) function.invoke()
                        dismiss()
                    }
                }
                billingHelper.checkNotDisposed()
                billingHelper.checkSetupDone("consume")
                billingHelper.consumeAsyncInternal(arrayListOf(info), consumeListener, null)
            }
        }

        helper.checkNotDisposed()
        helper.checkSetupDone("launchPurchaseFlow")
        // Every path below either clears this flag with flagEndAsync or leaves that to consume
        // once the store activity returns.
        helper.flagStartAsync("launchPurchaseFlow")
        try {
            helper.logDebug("Constructing buy intent for $sku, item type: inapp")
            // The sku is passed both as the product id and as the payload string.
            val buyIntent = helper.mService.getBuyIntent(3, helper.mContext.packageName, sku, "inapp", sku)
            val response = helper.getResponseCodeFromBundle(buyIntent)
            if (response != 0) {
                helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response))
                helper.flagEndAsync()
                listener.onIabPurchaseFinished(IabResult(response, "Unable to buy item"), null)
            } else {
                val pendingIntent = buyIntent.getParcelable<PendingIntent>("BUY_INTENT")
                helper.logDebug("Launching buy intent for $sku. Request code: 10001")
                // These fields must be set before the activity starts, since consume reads them
                // when the result arrives.
                helper.mRequestCode = 10001
                helper.mPurchaseListener = listener
                helper.mPurchasingItemType = "inapp"
                activity.startIntentSenderForResult(pendingIntent!!.intentSender, 10001, Intent(), 0, 0, 0)
            }
        } catch (e: IntentSender.SendIntentException) {
            helper.logError("SendIntentException while launching purchase flow for sku $sku")
            e.printStackTrace()
            helper.flagEndAsync()
            listener.onIabPurchaseFinished(IabResult(-1004, "Failed to send intent."), null)
        } catch (e: RemoteException) {
            helper.logError("RemoteException while launching purchase flow for sku $sku")
            e.printStackTrace()
            helper.flagEndAsync()
            listener.onIabPurchaseFinished(IabResult(-1001, "Remote exception while starting purchase flow"), null)
        }
    }
}
