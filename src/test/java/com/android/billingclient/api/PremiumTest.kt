/*
 * Robolectric tests that drive the hub's premium button and the ActPremium screen, then check
 * GameEngine's premium state. Before each test, host() starts Host's servers, sets the language to
 * English so the texts match app.getString, places the expansion files and zeroes premium_before;
 * after each test, StandIns.stop() runs. Host.idle() runs queued work before each set of
 * assertions.
 */
package com.android.billingclient.api

import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.ActMain
import com.lorriza.truefishing.ActPremium
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Host
import com.lorriza.truefishing.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * Premium (ActPremium) and the hub's premium button: billing answers unpaid. Only here, among the
 * tests, does the billing stand-in report a purchase (reportPurchaseForTest).
 */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = StandIns.stop()

    @Before
    fun host() {
        Host.startServers()
        // commit writes the setting at once, before any activity of the test starts.
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        Host.placeExpansionFiles()
        // Each test starts from zero, and reportedPremiumPurchaseGrantsItsDays reads the value
        // that the purchase sets.
        GameEngine.premium_before = 0
    }

    @Test
    fun hubPremiumButtonWithoutKeyShowsPurchasesUnavailable() {
        val main = Host.start(ActMain::class.java)
        main.findViewById<View>(R.id.main_buyfull).performClick()
        // The click opens no screen; it shows a dialog instead.
        assertNull(shadowOf(main).nextStartedActivity)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(app.getString(R.string.purchases_blocked_by_google_title), dialog.title)
        assertTrue(!GameEngine.isPremium())
        // a long press tells the premium status
        assertTrue(main.findViewById<View>(R.id.main_buyfull).performLongClick())
        assertEquals(app.getString(R.string.premium_base), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun premiumScreenFindsNoProductsAndCloses() {
        val act = Robolectric.buildActivity(ActPremium::class.java).setup().get()
        // The product query is answered only once queued work has run, so the toast and finishing
        // are checked after this.
        Host.idle()
        assertEquals(app.getString(R.string.prices_load_error), ShadowToast.getTextOfLatestToast())
        assertTrue(act.isFinishing)
        assertTrue(!GameEngine.isPremium())
    }

    @Test
    fun reportedPremiumPurchaseGrantsItsDays() {
        val act = Robolectric.buildActivity(ActPremium::class.java).setup().get()
        BillingClient.reportPurchaseForTest("premium_30")
        Host.idle()
        // The value is the milliseconds left until premium_before, divided by 86,400,000 ms per
        // day. A fresh premium_30 gives just under 30, and the lower bound 29.99 allows about 14
        // minutes (0.01 day = 864 s) between the grant and this line.
        val days = (GameEngine.premium_before - System.currentTimeMillis()) / 86_400_000.0
        assertTrue("$days", days > 29.99 && days <= 30.0)
        assertTrue(act.findViewById<TextView>(R.id.premium_current).text.isNotEmpty())
    }
}
