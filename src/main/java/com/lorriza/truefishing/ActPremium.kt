/*
 * Sells premium as one-time purchases and shows how long the current premium lasts.
 * ActPremiumBilling is created in onPostCreate only when CommonUtils.canTryConnection passes. It
 * calls initGridView once its products are known. That method turns each product id into its
 * formatted price and passes the list to onPricesLoaded, which puts the prices into the radio
 * options. onClick starts the purchase, updateViews refreshes the premium time, and onDestroy
 * releases billing.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.view.children
import androidx.core.view.get

import com.lorriza.truefishing.billing.ActPremiumBilling
import com.google.firebase.crashlytics.internal.common.CommonUtils

import java.util.ArrayList
import java.util.Date

class ActPremium : BaseActivity(), View.OnClickListener {

    lateinit var rg: RadioGroup
    var descriptions = emptyArray<String>()
    var billing: ActPremiumBilling? = null

    override fun onClick(v: View?) {
        val i = rg.children.indexOfFirst { (it as RadioButton).isChecked }

        billing?.let { billing ->
            billing.ids[i]

            billing.purchase()
        }
    }

    override fun onDestroy() {
        // Billing is disposed and cleared before super.onDestroy, so later calls such as onClick
        // find billing null and do nothing.
        billing?.dispose()
        billing = null

        super.onDestroy()
    }

    override fun onPostCreate() {
        help_index = 21
        setContentView(R.layout.premium, R.drawable.premium_topic)

        rg = findViewById(R.id.rg)
        descriptions = resources.getStringArray(R.array.premium_descriptions)

        if (CommonUtils.canTryConnection(this)) {
            findViewById<View>(R.id.ll).visibility = View.VISIBLE
            billing = ActPremiumBilling(this)
            if (savedState) intent
        }
        if (props.isPremium()) updatePremiumTime()
    }

    fun onPricesLoaded(products: ArrayList<*>?) {
        findViewById<View>(R.id.loading).visibility = View.GONE
        // With null products the loading view is hidden, but the options and the purchase button
        // stay hidden.
        products ?: return

        for (i in 0 until rg.childCount)
            (rg[i] as TextView).text = String.format(descriptions[i], products[i])

        rg.visibility = View.VISIBLE
        findViewById<View>(R.id.purchase).visibility = View.VISIBLE
    }

    /** ActPremiumBilling: the products came, and their prices fill the options. */
    fun initGridView() = onPricesLoaded(billing?.run {
        // An entry is null when a product has no details or no one-time offer.
        ids.mapTo(ArrayList()) { getProductDetails(it)?.oneTimePurchaseOfferDetails?.formattedPrice }
    })

    /** ActPremiumBilling: premium was bought. */
    fun updateViews() = updatePremiumTime()

    fun updatePremiumTime() {
        val txt = findViewById<TextView>(R.id.premium_current) ?: return
        val d = Date(props.premium_before)
        // Remaining premium is counted in whole minutes. For example, 3,600,000 ms left gives 60.
        // The value is negative once premium_before has passed.
        val diff = (props.premium_before - System.currentTimeMillis()) / 60000

        txt.text = getString(R.string.premium_current, d, d,
            Gameplay.getTime(diff.toInt(), this, false))
    }
}
