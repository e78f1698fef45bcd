/*
 * Backs a Quick Settings tile that applies a stored settings profile, with each subclass naming
 * its own SharedPreferences file and supplying the label. The tile shows unavailable when that
 * file is empty, active when its contents equal the default preferences, and inactive otherwise. A
 * click copies every profile value into the default preferences and the Naptime store, then sends
 * a "tapped_tile" broadcast. While the tile is listening, the registered receiver catches that
 * broadcast, refreshes the state and shows a confirmation toast.
 */
package app.doze.tile

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.service.quicksettings.Tile
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.doze.LocalBroadcaster
import app.doze.prefs.NaptimePrefs
import app.util.showToast
import com.cynetor.doze.R
import com.cynetor.doze.services.DozeService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@TargetApi(Build.VERSION_CODES.N)
abstract class ScriptTileService : BaseTileService() {

  @Inject lateinit var naptimePrefs: NaptimePrefs
  @Inject lateinit var bus: LocalBroadcaster

  /**
   * Name of the profile's preferences file; it is read only on first use of prefs, so a subclass
   * can supply it as an ordinary property.
   */
  abstract val prefsName: String

  private val prefs: SharedPreferences by lazy {
    applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
  }

  /**
   * The default preferences act as the current app settings that the profile is compared with and
   * written into.
   */
  private val stockPref: SharedPreferences by lazy {
    PreferenceManager.getDefaultSharedPreferences(applicationContext)
  }

  /**
   * Refreshes the tile state and confirms the applied profile when a broadcast arrives.
   */
  private val tileClickedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    // Runs for any broadcast matching tappedTileFilter, including this service's own; the toast
    // appears even when the refresh finds no tile.
    override fun onReceive(context: Context, intent: Intent) {
      MainScope().launch {
        refreshTile()
      }
      showToast(applicationContext, R.string.profile_applied)
    }
  }

  override fun onStartListening() {
    super.onStartListening()

    MainScope().launch {
      refreshTile()
    }

    // Registered here and unregistered in onStopListening, so broadcasts only reach the tile while
    // it is visible.
    bus.registerReceiver(tileClickedReceiver, bus.tappedTileFilter)
  }

  override fun onStopListening() {
    bus.unregisterReceiver(tileClickedReceiver)
    super.onStopListening()
  }

  private suspend fun refreshTile() {
    // qsTile is null when no tile is bound, and the refresh is then skipped.
    val tile = qsTile ?: return

    val exists = withContext(Dispatchers.IO) { prefs.all.isNotEmpty() }
    tile.label = resolveLabel()

    if (!exists) {
      // Nothing stored for this profile yet: the tile cannot be used.
      tile.state = Tile.STATE_UNAVAILABLE
      tile.updateTile()
    } else {
      // The profile is active when its values match the current app settings.
      val active = withContext(Dispatchers.IO) { prefs.all == stockPref.all }
      // Map equality needs identical key sets, so profile {a=1} against settings {a=1, b=true}
      // stays inactive even after applying.
      tile.state = if (active) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
      tile.updateTile()
    }
  }

  abstract suspend fun resolveLabel(): String

  override fun onTileAdded() {
    super.onTileAdded()
    MainScope().launch {
      refreshTile()
    }
  }

  override fun onClick() {
    super.onClick()

    MainScope().launch {
      syncPreferences()
      // Sent only after every value is written, so receivers that re-run refreshTile() compare against
      // the updated settings.
      bus.sendMatchingBroadcast("tapped_tile")
    }
  }

  /**
   * Copies every value of this profile into the app settings and the Naptime preferences.
   */
  private suspend fun syncPreferences() {
    // Only Long, Int, Boolean and String values are copied; other types fall through the when
    // without being written.
    for ((key, value) in prefs.all) {
      when (value) {
        is Long -> {
          stockPref.edit(commit = true) { putLong(key, value) }
          naptimePrefs.mmkv().putLong(key, value)
        }

        is Int -> {
          stockPref.edit(commit = true) { putInt(key, value) }
          naptimePrefs.mmkv().putInt(key, value)
        }

        is Boolean -> {
          // This key also starts DozeService as a foreground service when true and stops it when
          // false, before the value is stored.
          if (key == "aggressive_doze") {
            if (value) {
              ContextCompat.startForegroundService(
                applicationContext,
                Intent(applicationContext, DozeService::class.java)
              )
            } else if (!value) {
              stopService(Intent(applicationContext, DozeService::class.java))
            }
          }
          stockPref.edit(commit = true) { putBoolean(key, value) }
          naptimePrefs.mmkv().putBoolean(key, value)
        }

        is String -> {
          stockPref.edit(commit = true) { putString(key, value) }
          naptimePrefs.mmkv().putString(key, value)
        }
      }
    }
  }
}
