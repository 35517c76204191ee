/*
 * Combines a back-press callback with a Play Billing client, and both roles share two untyped
 * fields. The constructor decides what those fields hold: eventHandlers is either a list of
 * OnBackPressedEventHandler or the BaseActivity, and closeables is either a CopyOnWriteArrayList
 * or the built BillingClientImpl. On the billing path, onBillingSetupFinished queries product
 * details for getSkusList, onProductDetailsResponse forwards them to onPricesLoaded, and
 * onPurchasesUpdated reports each sku to onPurchased before consuming the purchase. On the
 * back-press path, isEnabled and each handler's isLifecycleActive together decide isBackEnabled.
 * Any change to isBackEnabled asks the attached dispatcher's shared processor to refresh.
 */
package androidx.activity

import android.app.AlertDialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventProcessor

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.zzdr
import com.android.billingclient.api.zzds
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.`Dialogs$$ExternalSyntheticLambda3`
import com.lorriza.truefishing.util.HTML

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.internal.Symbol

import yads.`f21$$ExternalSyntheticLambda1`

public abstract class OnBackPressedCallback : BillingClientStateListener, PurchasesUpdatedListener,
    ProductDetailsResponseListener {

    /**
     * Holds either a CopyOnWriteArrayList or the BillingClientImpl, depending on the constructor,
     * and the billing methods cast it to BillingClientImpl?.
     */
    @JvmField
    public var closeables: Any?

    @JvmField
    public var eventHandlers: Any?

    public open var isEnabled: Boolean = false
        get() = field
        set(enabled) {
            field = enabled
            // Each handler's isBackEnabled becomes isLifecycleActive AND enabled. Handlers whose
            // value does not change are skipped, so the processor is refreshed only on a real
            // change and only when a dispatcher is attached.
            for (handler in eventHandlers as ArrayList<OnBackPressedEventHandler>) {
                val backEnabled = handler.isLifecycleActive && enabled
                if (handler.isBackEnabled == backEnabled) continue
                handler.isBackEnabled = backEnabled
                val dispatcher = handler.dispatcher
                if (dispatcher != null) {
                    dispatcher.sharedProcessor.refreshEnabledHandlers()
                }
            }
        }

    /**
     * Builds the client from the application context with this object and the zzds value set on
     * the builder. The activity is kept in eventHandlers for purchase and showLoadErrorToast.
     */
    public constructor(activity: BaseActivity) {
        this.eventHandlers = activity
        val pendingPurchasesParams = zzds()
        val builder = BillingClient.Builder(activity.getApplicationContext())
        builder.zzf = this
        builder.zza = true
        builder.zzd = pendingPurchasesParams
        this.closeables = builder.build()
    }

    public constructor(enabled: Boolean) {
        // eventHandlers must already be a list before isEnabled is assigned, because the setter
        // iterates it.
        this.eventHandlers = ArrayList<OnBackPressedEventHandler>()
        isEnabled = enabled
        this.closeables = CopyOnWriteArrayList<Any>()
    }

    public abstract fun handleOnBackPressed()

    public fun dispose() {
        // Clearing eventHandlers makes showLoadErrorToast do nothing from here on.
        eventHandlers = null
        // closeables is cleared only when the client was ready and its connection was ended;
        // otherwise the client reference stays.
        val billingClientImpl = closeables as BillingClientImpl?
        if (billingClientImpl != null && billingClientImpl.isReady()) {
            billingClientImpl.endConnection()
            closeables = null
        }
    }

    public abstract fun getSkusList(): List<String>

    override fun onBillingServiceDisconnected() {
        showLoadErrorToast()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A zza of 0 goes on to the product query; any other value shows the load error toast.
        if (billingResult.zza == 0) {
            // The query runs only while isEnabled is false.
            if (!isEnabled) {
                val params = QueryProductDetailsParams()
                // Each sku becomes a product entry of type inapp, so an empty sku list gives an
                // empty product list.
                val productList = getSkusList().map { sku ->
                    val product = zzdr(11, false)
                    product.zzb = sku
                    product.zzc_2 = "inapp"
                    product.build()
                }
                params.setProductList(productList)
                val build = params.build()
                val billingClientImpl = closeables as BillingClientImpl?
                if (billingClientImpl != null) {
                    // Passing this as the listener routes the response to
                    // onProductDetailsResponse.
                    billingClientImpl.queryProductDetailsAsync(build, this)
                }
            }
            return
        }
        showLoadErrorToast()
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult) {
        // onPricesLoaded receives null on failure, so implementations must tell null apart from an
        // empty list.
        val list2: List<ProductDetails?>?
        if (billingResult.zza == 0) {
            list2 = result.productDetailsList
        } else {
            list2 = null
        }
        onPricesLoaded(list2)
    }

    public abstract fun onPricesLoaded(list: List<ProductDetails?>?)

    public abstract fun onPurchased(str: String?)

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // A nonzero zza or a null list is ignored, with no callback.
        if (billingResult.zza != 0 || list == null) {
            return
        }
        for (purchase in list) {
            // A missing purchaseState defaults to 1. Purchases with state 4 are skipped entirely,
            // neither reported nor consumed.
            val purchaseState = purchase.zzc.optInt("purchaseState", 1)
            if (purchaseState == 4) continue
            // Every sku of the purchase is reported before the consume request, so onPurchased
            // runs even if consuming later fails.
            for (sku in purchase.zza()) {
                onPurchased(sku)
            }
            val billingClientImpl = closeables as BillingClientImpl?
            val purchaseToken = purchase.purchaseToken
            // A missing token calls m and returns, which leaves any later purchases in the list
            // unprocessed.
            if (purchaseToken == null) {
                `f21$$ExternalSyntheticLambda1`.m("Purchase token must be set")
                return
            }
            val consumeParams = Symbol(2)
            consumeParams.symbol = purchaseToken
            // Requires closeables to still hold the client, since the !! throws once dispose has
            // cleared it.
            billingClientImpl!!.consumeAsync(consumeParams, this)
        }
    }

    public fun purchase() {
        // Shows a scrolling message dialog, and the cast requires the activity constructor.
        val activity = this.eventHandlers as BaseActivity
        val view = TextView(activity)
        view.setText(R.string.purchases_blocked_by_google)
        view.setVerticalScrollBarEnabled(true)
        view.setMovementMethod(ScrollingMovementMethod())
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.purchases_blocked_by_google_title)
        builder.setView(view)
        builder.setPositiveButton("OK", null)
        // The extra server shop button is added only when the app language is ru.
        if (App.INSTANCE.lang == "ru") {
            builder.setNeutralButton(R.string.server_shop, `Dialogs$$ExternalSyntheticLambda3`(activity, 1))
        }
        builder.show()
    }

    public fun showLoadErrorToast() {
        // Null after dispose, in which case no toast is shown.
        val context: Context? = this.eventHandlers as BaseActivity?
        if (context != null) {
            HTML.showLongToast(context, context.getString(R.string.prices_load_error))
        }
    }

    /**
     * Links one callback to a dispatcher, and isBackEnabled caches whether this handler should
     * receive back events.
     */
    public class OnBackPressedEventHandler(
        @JvmField val onBackPressedCallback: OnBackPressedCallback,
        @JvmField val currentInfo: OnBackPressedCallbackInfo
    ) {
        /**
         * Starts from the callback's isEnabled at construction time, with isLifecycleActive taken
         * as true.
         */
        @JvmField
        var isBackEnabled: Boolean = onBackPressedCallback.isEnabled

        var isLifecycleActive: Boolean = true
            set(value) {
                field = value
                val isEnabled = this.onBackPressedCallback.isEnabled
                val flag = value && isEnabled
                // Returning early when the value is unchanged skips refreshing the processor for
                // no-op updates.
                if (this.isBackEnabled == flag) {
                    return
                }
                this.isBackEnabled = flag
                val dispatcher = this.dispatcher
                if (dispatcher != null) {
                    dispatcher.sharedProcessor.refreshEnabledHandlers()
                }
            }

        @JvmField
        var dispatcher: NavigationEventDispatcher? = null

        fun remove() {
            val dispatcher = this.dispatcher
            // Does nothing unless this handler is still in the dispatcher's handlers.
            if (dispatcher != null && dispatcher.handlers.remove(this)) {
                val sharedProcessor: NavigationEventProcessor = dispatcher.sharedProcessor
                // If this handler owns the gesture in progress, the in-progress handler, direction
                // and input are reset so the processor stops using a removed handler.
                if (this === sharedProcessor.inProgressHandler) {
                    sharedProcessor.inProgressHandler = null
                    sharedProcessor.inProgressDirection = 0
                    sharedProcessor.inProgressInput = null
                }
                sharedProcessor.overlayHandlers.remove(this)
                sharedProcessor.defaultHandlers.remove(this)
                // dispatcher is cleared before the refresh, so later enable changes on this
                // handler no longer reach the processor.
                this.dispatcher = null
                sharedProcessor.refreshEnabledHandlers()
            }
        }
    }

}
