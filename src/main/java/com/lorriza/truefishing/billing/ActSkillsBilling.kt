/*
 * Sells one in-app product, "skills_reset", for the skills screen through the shared billing base.
 * When a purchase of it is reported, skill points are set from the player's level, the game state
 * is saved, skills are reset, the screen reloads and the purchase is logged.
 */
package com.lorriza.truefishing.billing

import com.android.billingclient.api.ProductDetails
import com.lorriza.truefishing.ActSkills
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.HTML.showLongToast

class ActSkillsBilling(act: BaseActivity) : BaseBilling(act) {
    override fun getSkusList(): List<String> {
        return listOf("skills_reset")
    }

    override fun onPricesLoaded(productDetailsList: List<ProductDetails>?) {
        if (productDetailsList == null) {
            showLoadErrorToast()
            return
        }

        isPricesLoaded = true
        val details = productDetailsList[0]
    }

    override fun onPurchased(sku: String) {
        // The cast needs this helper to have been built with an ActSkills and not yet disposed;
        // otherwise it throws.
        val act = act as ActSkills
        val props = act.props

        props.skill_points = act.props.level
        Settings.save(act)
        Skills.resetSkills(act)

        showLongToast(act, act.getString(R.string.skill_reset_toast))
        act.loadSkills() // обновляем интерфейс
        
        PurchaseLogger.sendPurchase(act, "Сброс навыков (Google Play)", 0)
    }
}
