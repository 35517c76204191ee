/*
 * Moves purchase recording off the caller's thread: the plain entry point gets the user's email,
 * then launches the suspending overload on a shared scope that runs on the IO dispatcher.
 */
package com.lorriza.truefishing.inventory

import android.content.Context
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.auth.AuthHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PurchaseLogger {
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO)

    @JvmStatic
    @JvmOverloads
    fun sendPurchase(context: Context, name: String, price: Int = 0, balance: Int = 0) {
        // With no email, nothing is launched and the call returns quietly.
        val email = AuthHelper.getEmail() ?: return
        scope.launch {
            // Passing email as a fifth argument picks the suspend overload, not this one.
            sendPurchase(context, name, price, balance, email)
        }
    }

    @JvmStatic
    suspend fun sendPurchase(context: Context, name: String, price: Int,
                             balance: Int, email: String) {
        withContext(Dispatchers.IO) {
        }
    }

    suspend fun sendPurchases(activity: BaseActivity, itemsBought: String) {
        withContext(Dispatchers.IO) {
        }
    }
}
