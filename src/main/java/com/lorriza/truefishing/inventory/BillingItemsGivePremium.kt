/*
 * Provides two suspend helpers: one passes eleven item category keys in turn to
 * Zipper.localizeItems, the other updates premium time through an ActPremium context.
 */
package com.lorriza.truefishing.inventory

import android.content.Context
import com.lorriza.truefishing.ActPremium
import kotlinx.coroutines.CoroutineScope

/**
 * Calls run sequentially in the listed order.
 */
internal suspend fun CoroutineScope.localizeAll(ctx: Context) {
    Zipper.localizeItems(ctx, "ud")
    Zipper.localizeItems(ctx, "ud_spin")
    Zipper.localizeItems(ctx, "cat")
    Zipper.localizeItems(ctx, "les")
    Zipper.localizeItems(ctx, "cruk")
    Zipper.localizeItems(ctx, "spin")
    Zipper.localizeItems(ctx, "nazh")
    Zipper.localizeItems(ctx, "prikorm")
    Zipper.localizeItems(ctx, "sadok")
    Zipper.localizeItems(ctx, "invsets")
    Zipper.localizeItems(ctx, "misc")
}

/**
 * ctx must be an ActPremium, or the cast throws ClassCastException.
 */
internal suspend fun CoroutineScope.givePremiumTime(ctx: Context) {
    (ctx as ActPremium).updatePremiumTime()
}
