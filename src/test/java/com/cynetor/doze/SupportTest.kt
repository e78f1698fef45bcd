/*
 * Opens the main screen, takes its Support preference fragment and clicks its entries as a user
 * would. It checks which activity, dialog, toast or log each click leads to. click finds a
 * preference by key, performs the click and settles. startedActivity pops the next started intent,
 * so each call uses it up. Premium state is set before opening, since the fragment decides which
 * entries to keep while it is built.
 */
package com.cynetor.doze

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.cynetor.doze.MainScreen.app
import com.cynetor.doze.MainScreen.openMainScreen
import com.cynetor.doze.MainScreen.settle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.fragments.Support
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class SupportTest : AppTest() {
    private fun openSupport() =
        openMainScreen().get().supportFragmentManager.findFragmentById(R.id.support) as Support

    /**
     * The !! fails the test at once if the fragment has no preference with that key.
     */
    private fun Support.click(key: String) = findPreference<Preference>(key)!!.performClick().also { settle() }
    private fun startedActivity() = shadowOf(app).nextStartedActivity

    @Test
    fun donateOpensDonations() {
        openSupport().click("donate")
        assertEquals(Donations::class.java.name, startedActivity().component?.className)
    }

    @Test
    fun turnAdsOffRestartsTheMainScreenWithoutTheBanner() {
        val support = openSupport()
        // turn_ads_off finishes the current activity and starts MainActivity again. Opening that
        // restart intent must give a banner container with no ad views.
        support.click("turn_ads_off")
        assertTrue(support.requireActivity().isFinishing)
        val restart = startedActivity()
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertEquals(0, openMainScreen(restart).get().findViewById<ViewGroup>(R.id.ad_view_container).childCount)
    }

    @Test
    fun premiumUsersLoseDonateAndTurnAdsOff() {
        // Both the stored prem flag and a purchase are set before the fragment is built.
        app.prefs.naptimePrefs.putBoolean("prem", true)
        BillingClient.purchasesForTest.add(Purchase("""{"productId":"1","purchaseToken":"token"}""", "signature"))
        val support = openSupport()
        assertNull(support.findPreference("donate"))
        assertNull(support.findPreference("turn_ads_off"))
        assertNotNull(support.findPreference("faq"))
    }

    @Test
    fun faqShowsItsDialog() {
        openSupport().click("faq")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.faq), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }

    @Test
    fun aLinkOpensInItsAppOrToastsWhenNoAppCanOpenIt() {
        val support = openSupport()
        // Nothing in the package manager resolves this link, so the click shows the no-app toast
        // and starts nothing.
        support.click("twitter")
        assertEquals(app.getString(R.string.no_app_to_handle_this_url), ShadowToast.getTextOfLatestToast())
        assertNull(startedActivity())
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Registers a resolver for exactly the my_apps link, so that click starts an activity
        // whose data equals the link.
        shadowOf(app.packageManager).addResolveInfoForIntent(link, browser)
        support.click("my_apps")
        assertEquals(link.data, startedActivity().data)
    }

    @Test
    fun rateAsksThePlayReviewLibraryWhichFindsNoPlayStoreHere() {
        openSupport().click("rate")
        // The review library logs under the PlayCore tag. Those logs show the review was requested
        // and found no Play Store, and no activity is started.
        val playCore = ShadowLog.getLogsForTag("PlayCore").map { it.msg }
        assertTrue(playCore.any { "requestInAppReview (${app.packageName})" in it })
        assertTrue(playCore.any { "Play Store app is either not installed" in it })
        assertNull(startedActivity())
    }
}
