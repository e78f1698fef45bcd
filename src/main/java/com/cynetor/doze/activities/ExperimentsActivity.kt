/*
 * Shows the experiments screen, with an upgrade banner that opens Donations and is hidden for
 * premium users. A receiver is registered on the broadcaster's tapped-tile filter in onCreate and
 * unregistered in onDestroy, and it recreates the activity when a tile tap is broadcast.
 */
package com.cynetor.doze.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.lifecycle.Lifecycle
import app.activity.ExperimentsActivityBase
import app.doze.LocalBroadcaster
import app.util.viewBinding
import com.cynetor.doze.databinding.ActivityExperimentsBinding
import com.cynetor.doze.viewmodels.ExperimentsViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ExperimentsActivity : ExperimentsActivityBase() {

  @Inject
  lateinit var bus: LocalBroadcaster

  private val binding by viewBinding(ActivityExperimentsBinding::inflate)
  private val viewModel by viewModels<ExperimentsViewModel>()
  private val receiver = object : BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent
    ) {
      // A broadcast that arrives while the activity is paused or stopped is dropped without
      // recreating.
      if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
        recreate()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

    binding.upgradeNaptime.root.setOnClickListener {
      startActivity(Intent(this, Donations::class.java))
    }

    bus.registerReceiver(receiver, bus.tappedTileFilter)
  }

  override fun onDestroy() {
    // Unregistering here pairs with the registration in onCreate, so the broadcaster keeps no
    // reference to a destroyed activity.
    bus.unregisterReceiver(receiver)
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    // A true premium value hides the banner and false shows it.
    viewModel.isPremium().observe(this) { isPremium ->
      binding.upgradeNaptime
          .root.isGone = isPremium
    }
  }
}
