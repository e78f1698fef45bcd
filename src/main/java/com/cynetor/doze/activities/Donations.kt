package com.cynetor.doze.activities

import android.os.Bundle
import app.activity.DonationsActivityBase
import app.activity.DonationsBillingListener
import app.doze.billing.Billing
import app.doze.prefs.NaptimePrefs
import app.util.viewBinding
import com.cynetor.doze.databinding.ActivityDonationsBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The upgrade screen: one button per donation SKU, and a rewarded video ad for one day of premium.
 */
@AndroidEntryPoint
class Donations : DonationsActivityBase() {

  @Inject
  lateinit var prefs: NaptimePrefs

  @Inject
  lateinit var billingClient: Billing

  val binding by viewBinding(ActivityDonationsBinding::inflate)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

    // The SKU buttons are listed once billing is set up
    billingClient.billingClient.startConnection(DonationsBillingListener(this))

    binding.videoAd.setOnClickListener(DonationsVideoAdHost.Host(this))
  }
}
