/*
 * Drives the Donations screen through BillingClient's test fields: SKUs listed before opening
 * become price buttons, nextPurchaseForTest is what a button's purchase flow returns, and
 * RewardedAd.earnRewardForTest grants the video reward. Each path is judged by
 * NaptimePrefs.isPremium, the latest toast and whether the screen finishes.
 */
package com.cynetor.doze

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import app.activity.DonationsBillingListener
import app.doze.prefs.NaptimePrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cynetor.doze.activities.Donations
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DonationsTest : AppTest() {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Built over the same application context as the screen, so isPremium reads what the screen
     * wrote.
     */
    private val prefs = NaptimePrefs(app)

    /**
     * SkuDetails parsed from its JSON form; only productId, type and price are given.
     */
    private fun sku(id: String, price: String) =
        SkuDetails("""{"productId":"$id","type":"inapp","price":"$price"}""")

    /**
     * setup runs create, start, resume and the first layout; the extra idle runs work the screen
     * posted to the main looper before the test looks at it.
     */
    private fun open(): Donations = Robolectric.buildActivity(Donations::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every child of the donations container is cast to Button; any other kind of child would
     * throw.
     */
    private fun buttons(donations: Donations) = donations.binding.donations.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as Button }
    }

    @Test
    fun donationIsAcknowledgedAndMakesThePremium() {
        // Three SKUs in, two buttons out: the "beer" product gets no button, and the others show
        // as 1,00 € then 2,00 €.
        BillingClient.skuDetailsForTest += listOf(sku("1", "1,00 €"), sku("beer", "3,00 €"), sku("2", "2,00 €"))
        val donations = open()
        assertEquals(listOf("1,00 €", "2,00 €"), buttons(donations).map { it.text.toString() })

        // An unacknowledged purchase of product "2", which the next purchase flow returns.
        BillingClient.nextPurchaseForTest =
            Purchase("""{"productId":"2","purchaseToken":"t2","purchaseState":0,"acknowledged":false}""", "s")
        // Index 1 is the 2,00 € button, the product the queued purchase is for.
        buttons(donations)[1].performClick()
        idle()

        assertTrue(runBlocking { prefs.isPremium() })
        assertEquals(app.getString(R.string.medal_description), ShadowToast.getTextOfLatestToast())
        assertTrue(donations.isFinishing)
    }

    @Test
    fun unpaidFlowBuysNothing() {
        // nextPurchaseForTest stays null after AppTest's reset, so the flow returns nothing: no
        // premium, no toast, no finish.
        BillingClient.skuDetailsForTest += sku("1", "1,00 €")
        val donations = open()
        buttons(donations)[0].performClick()
        idle()

        assertFalse(runBlocking { prefs.isPremium() })
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(donations.isFinishing)
    }

    @Test
    fun billingError6TellsOfThePaymentError() {
        val donations = open()
        // the billing service answers the connection with error 6
        DonationsBillingListener(donations).onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(6).build())
        idle()
        // Response code 6 is the billing library's general error code; the screen answers it with
        // the payment error toast.
        assertEquals(app.getString(R.string.error_in_app_payment), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rewardedVideoGivesOneDayOfPremium() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // Posts a notification with id 9 on the video ad channel, as VideoAdWarning does, so the
        // reward can be seen to remove it.
        notifications.notify(9, NotificationCompat.Builder(app, "video_ad_channel").setSmallIcon(R.drawable.ic_notif_icon).build())
        val donations = open()
        // The click shows the loading view and hides the button until the ad loads during the next
        // idle.
        donations.binding.videoAd.performClick()
        assertEquals(View.VISIBLE, donations.binding.loading.visibility)
        assertEquals(View.GONE, donations.binding.videoAd.visibility)
        idle()
        assertEquals(View.GONE, donations.binding.loading.visibility)
        assertEquals(View.VISIBLE, donations.binding.videoAd.visibility)

        // After the reward premium is set, the notification count drops to zero, the success toast
        // shows and the screen finishes.
        RewardedAd.earnRewardForTest()
        idle()
        assertTrue(runBlocking { prefs.isPremium() })
        assertEquals(0, shadowOf(notifications).size())
        assertEquals(app.getString(R.string.donation_successful_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(donations.isFinishing)
    }
}
