/*
 * Shows saved doze statistics in a swipe-to-refresh list fed by DozeStatsModel. Resuming, pulling
 * to refresh and resetting all call loadStats, and the activity collects the model's stats flow to
 * update the list, empty view, spinner and floating button. Resetting clears both injected
 * preference stores before reloading.
 */
package com.cynetor.doze.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import app.activity.DozeStatsActivityBase
import app.donate.StatsAdapter
import app.doze.billing.BillingState
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.LastSessionPrefs
import app.util.showToast
import app.util.viewBinding
import com.cynetor.doze.R
import com.cynetor.doze.databinding.ActivityDozeStatsBinding
import com.cynetor.doze.viewmodels.DozeStatsModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import lib.widget.PausableView

@AndroidEntryPoint
class DozeStatsActivity : DozeStatsActivityBase() {

  @Inject
  lateinit var dozeHistoryPrefs: DozeHistoryPrefs

  @Inject
  lateinit var dozeLastSessionPrefs: LastSessionPrefs

  private val binding by viewBinding(ActivityDozeStatsBinding::inflate)
  private val viewModel: DozeStatsModel by viewModels()
  private val adapter by lazy { StatsAdapter() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    binding.toolbar
        .setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

    binding.swipeToRefresh.apply {
      setProgressBackgroundColorSchemeResource(R.color.windowBgColor)
      setColorSchemeResources(R.color.colorAccent)
    }

    binding.recyclerView.adapter = adapter

    binding.fab.apply {
      setOnClickListener {
        // The reload runs only after both clears return, so the list is rebuilt from the emptied
        // stores.
        lifecycleScope.launch {
          dozeHistoryPrefs.historyPrefs.clearAll()
          dozeLastSessionPrefs.lastSessionPrefs.clearAll()
          viewModel.loadStats()
        }
      }

      setOnLongClickListener {
        // A long press only explains the button through a toast and resets nothing.
        showToast(this@DozeStatsActivity, R.string.reset_stats)
        true
      }
    }

    binding.swipeToRefresh.setOnRefreshListener { viewModel.loadStats() }

    lifecycleScope.launch {
      viewModel.stats.collect { state ->
        when (state) {
          is BillingState.Success -> {
            binding.apply {
              // The empty view shows only when the loaded list has no items: zero entries show it,
              // one entry hides it.
              emptyView.isGone = !state.data.isEmpty()
              swipeToRefresh.isRefreshing = false

              when {
                // The reset button is hidden when there is nothing to clear.
                state.data.isEmpty() -> fab.hide()
                !state.data.isEmpty() -> fab.show()
              }
            }

            adapter.submitList(state.data)
          }
          is BillingState.Empty -> {
            // Empty is treated as still loading, so the spinner runs until a Success arrives.
            binding.apply {
              swipeToRefresh.isRefreshing = true
              fab.hide()
            }
          }
          else -> Unit
        }
      }
    }
  }

  override fun onPause() {
    super.onPause()
    try {
      // findViewByPosition returns null for positions not laid out, so only on-screen PausableView
      // items are paused, and any exception is ignored so onPause still completes.
      for (position in 0 until adapter.itemCount) {
        (binding.recyclerView.layoutManager?.findViewByPosition(position) as? PausableView)
            ?.pause()
      }
    } catch (error: Exception) {
      // Ignore
    }
  }

  override fun onResume() {
    super.onResume()
    // This also performs the first load after onCreate.
    viewModel.loadStats()
  }
}
