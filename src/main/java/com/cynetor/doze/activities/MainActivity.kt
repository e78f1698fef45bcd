/*
 * Hosts the main screen. On create it shows the doze tunables if root is granted. When aggressive
 * doze is on, it also starts DozeService as a foreground service unless that service is already
 * running. A ResumeReceiver listens for tile-tap broadcasts from creation until destroy. The
 * banner AdView is paused, resumed and destroyed along with the activity, and every resume opens a
 * billing connection through a BillingSetupListener.
 */
package com.cynetor.doze.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.activity.BillingSetupListener
import app.activity.LoadAdsCoroutine
import app.activity.MainActivityBase
import app.doze.billing.Billing
import app.doze.LocalBroadcaster
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils
import app.util.viewBinding
import com.cynetor.doze.R
import com.cynetor.doze.services.DozeService
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : MainActivityBase() {

	@Inject
	lateinit var prefs: NaptimePrefs

	@Inject
	lateinit var dozeUtils: DozeUtils

	@Inject
	lateinit var billingClient: Billing

	@Inject
	lateinit var root: RootStatus

	@Inject
	lateinit var bus: LocalBroadcaster

	internal val binding by viewBinding(ActivityMainInflater)
	/**
	 * Built on first access, with its width in dp taken from the container, or from the full
	 * screen width while the container still measures zero; e.g. 1080 px at density 2.75 gives an
	 * adaptive banner 392 dp wide.
	 */
	internal val adView: AdView by lazy {
		AdView(this).also {
			it.adUnitId = getString(R.string.ad_1_id)
			val displayMetrics = resources.displayMetrics
			val density = displayMetrics.density
			var adWidthPixels = binding.adViewContainer.width.toFloat()
			if (adWidthPixels == 0F) adWidthPixels = displayMetrics.widthPixels.toFloat()
			val adWidth = (adWidthPixels / density).toInt()
			it.adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth)
		}
	}
	private val resumeReceiver = ResumeReceiver(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)

		lifecycleScope.launch {
			if (root.isGranted()) binding.dozeTunables.visibility = View.VISIBLE

			// Be sure DozeService is running if it's enabled
			if (!prefs.isAggressiveDoze()) return@launch
			if (!dozeUtils.isServiceRunning(DozeService::class.java)) {
				ContextCompat.startForegroundService(
					this@MainActivity,
					Intent(this@MainActivity, DozeService::class.java)
				)
			}
		}

		binding.upgradeNaptime.root.setOnClickListener {
			startActivity(Intent(this, Donations::class.java))
		}

		// Paired with the unregister in onDestroy. While this activity is resumed, the receiver
		// recreates it whenever the tile-tap filter matches.
		bus.registerReceiver(resumeReceiver, bus.tappedTileFilter)
	}

	override fun onDestroy() {
		// Close the receiver when our activity is done
		bus.unregisterReceiver(resumeReceiver)
		adView.destroy()
		super.onDestroy()
	}

	override fun onPause() {
		// Reading adView here creates the banner if nothing has touched it yet.
		adView.pause()
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		adView.resume()
		// This runs on each resume, so a new connection attempt starts every time the activity
		// returns to the foreground.
		billingClient.billingClient.startConnection(BillingSetupListener(this))
	}

	private fun launchStartup(): Job = lifecycleScope.launch(block = LoadAdsCoroutine(this))

	private fun hideUpgradePrompt() {
		adView.destroy()
		adView.visibility = View.GONE
		binding.upgradeNaptime.root.visibility = View.GONE
	}

	companion object {
		const val EMPTY_FLAG = 0

		// BillingSetupListener reaches the two private helpers above through these.
		fun launchStartup(activity: MainActivity): Job = activity.launchStartup()

		fun hideUpgradePrompt(activity: MainActivity) = activity.hideUpgradePrompt()
	}
}
