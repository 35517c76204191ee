/*
 * Serves as the base for billing helpers tied to one activity. The constructor builds a Play
 * Billing client with this object as every listener and starts connecting. A successful setup
 * queries in-app details for the subclass's SKUs, and the answer, or null on failure, goes to
 * onPricesLoaded. Purchase updates in the PURCHASED state call onPurchased for each product and
 * are then consumed. purchase() starts no billing flow and only shows an information dialog;
 * dispose drops the activity and ends the connection.
 */
package com.lorriza.truefishing.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryProductDetailsResult
import android.app.AlertDialog
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML.showLongToast
import com.lorriza.truefishing.web.DialogClickListener

abstract class BaseBilling(act: BaseActivity) : BillingClientStateListener, PurchasesUpdatedListener, ProductDetailsResponseListener {
    /**
     * Cleared by dispose, after which the toasts and the dialog are skipped.
     */
    var act: BaseActivity?
    var client: BillingClient?
    var isPricesLoaded: Boolean = false

    abstract fun getSkusList(): List<String>?
    /** The loaded details of a product, null while unknown. */
    open fun getProductDetails(sku: String): ProductDetails? = null
    abstract fun onPricesLoaded(productDetailsList: List<ProductDetails>?)
    abstract fun onPurchased(sku: String)

    init {
        this.act = act
        client = BillingClient.newBuilder(act.applicationContext).setListener(this)
            .enablePendingPurchases().build()
        // Connecting is asynchronous; the result arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        client!!.startConnection(this)
    }

    fun dispose() {
        act = null
        val client = client
        if (client != null && client.isReady) {
            client.endConnection()
            this.client = null
        }
    }

    fun purchase() {
        showPurchasesBlockedDialog(act)
    }

    /**
     * The SKU is ignored, so every product shows the same dialog.
     */
    fun purchase(sku: String) = purchase()

    /**
     * No reconnect is attempted here; the user only sees the price error toast.
     */
    override fun onBillingServiceDisconnected() {
        showLoadErrorToast()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            if (!isPricesLoaded) {
                // A null SKU list means nothing is queried and onPricesLoaded is never called.
                val skus = getSkusList() ?: return
                // Each SKU becomes one in-app product entry, so listOf("skills_reset") yields a
                // single-product query.
                val products: MutableList<Product> = ArrayList(skus.size)
                for (sku in skus) {
                    products.add(
                        Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                }
                val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
                client!!.queryProductDetailsAsync(params, this)
            }
        } else {
            showLoadErrorToast()
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        result: QueryProductDetailsResult
    ) {
        // A failed query passes null, so subclasses take their error path.
        if (billingResult.responseCode == BillingResponseCode.OK) onPricesLoaded(result.productDetailsList)
        else onPricesLoaded(null)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Any non-OK result, such as a user cancel, is dropped without a message.
        if (billingResult.responseCode != BillingResponseCode.OK) return
        if (purchases != null) {
            for (purchase in purchases) {
                // Pending purchases are skipped, so in this call they are neither granted nor
                // consumed.
                if (purchase.purchaseState != PurchaseState.PURCHASED) continue
                // One purchase can list several product ids, and each is granted separately; after
                // the loop the whole purchase is consumed once, which lets the same in-app product
                // be bought again.
                for (product in purchase.products) {
                    onPurchased(product)
                }
                // the consume result is not used
                client!!.consumeAsync(
                    ConsumeParams.newBuilder().setPurchaseToken(
                        purchase.purchaseToken
                    ).build()
                ) { _, _ -> }
            }
        }
    }

    fun showLoadErrorToast() {
        // The local copy lets the null check hold for the call below.
        val act = act
        if (act != null) showLongToast(act, act.getString(R.string.prices_load_error))
    }
}

/**
 * No billing flow starts here; only an information dialog is shown. The shop button is added
 * only when the language is "ru".
 */
fun showPurchasesBlockedDialog(activity: BaseActivity?) {
    // A null activity shows nothing.
    activity ?: return
    val view = TextView(activity)
    view.setText(R.string.purchases_blocked_by_google)
    view.setVerticalScrollBarEnabled(true)
    // The movement method lets a long message scroll inside the dialog.
    view.setMovementMethod(ScrollingMovementMethod())
    val builder = AlertDialog.Builder(activity)
    builder.setTitle(R.string.purchases_blocked_by_google_title)
    builder.setView(view)
    builder.setPositiveButton("OK", null)
    if (App.lang == "ru") {
        builder.setNeutralButton(R.string.server_shop, DialogClickListener(activity, 1))
    }
    builder.show()
}
