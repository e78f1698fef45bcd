/*
 * Drives the quick-settings script tiles as the system would: a service built by Robolectric, told
 * the tile was added and is being listened to, then tapped. A profile is its own SharedPreferences
 * file, written by saveProfile. The tests check how a tile sets its label and state from the
 * profile, and what a tap does to the default settings, DozeService and the open main screen.
 * settle here only drains the main looper, with real sleeps so work on IO threads can post back.
 */
package com.cynetor.doze

import android.content.Context
import android.os.Looper
import android.service.quicksettings.Tile
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.doze.tile.ScriptTileService
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.services.DozeService
import com.cynetor.doze.tiles.Script1Tile
import com.cynetor.doze.tiles.Script2Tile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The quick-settings tiles, created by Robolectric's ServiceController and called back as the system calls a tile. */
class TileTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val settings get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Writes each value with the putter that matches its type, and any other value is cast to
     * String, so a null fails the cast. It commits synchronously so the tile reads the file at
     * once.
     */
    private fun saveProfile(name: String, values: Map<String, Any?>) =
        app.getSharedPreferences(name, Context.MODE_PRIVATE).edit(commit = true) {
            values.forEach { (k, v) ->
                when (v) {
                    is Boolean -> putBoolean(k, v)
                    is Int -> putInt(k, v)
                    is Long -> putLong(k, v)
                    else -> putString(k, v as String)
                }
            }
        }

    /** Runs the main looper until the tile's coroutines (which hop to the IO threads) are done. */
    private fun settle() = repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Calls onTileAdded and then onStartListening, then settles, so qsTile has its label and state
     * when the tile is returned.
     */
    private fun <T : ScriptTileService> listening(tile: Class<T>): T =
        Robolectric.buildService(tile).create().get().also {
            it.onTileAdded()
            it.onStartListening()
            settle()
        }

    @Test
    fun tapAppliesTheProfile() {
        val profile = mapOf("aggressive_doze" to true, "doze_apply_timeout_3" to "7", "naptime_start_time" to 5L)
        saveProfile("profile_1", profile)
        // MainActivity is opened before the tap so that its recreation by the tap shows up as a
        // new instance.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = screen.get()
        val tile = listening(Script1Tile::class.java)
        assertEquals("untitled 1", tile.qsTile.label)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        // Clears services started while the tile was set up, so nextStartedService after the tap
        // is the one the tap started.
        shadowOf(app).clearStartedServices()

        tile.onClick()
        settle()

        // Only the profile's keys are compared, since the settings hold other keys too. The typed
        // getters then confirm the string "7" is read back as the number 7.
        assertEquals(profile, settings.all.filterKeys { it in profile })
        runBlocking {
            assertEquals(true, tile.naptimePrefs.isAggressiveDoze())
            assertEquals(7, tile.naptimePrefs.getDozeApplyTimeout())
            assertEquals(5L, tile.naptimePrefs.getNaptimeStartTime())
        }
        assertEquals(DozeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("Profile applied", ShadowToast.getTextOfLatestToast())
        assertNotSame(before, screen.get())
    }

    @Test
    fun withoutASavedProfileTheTileIsUnavailableUnderItsName() {
        val tile = Robolectric.buildService(Script2Tile::class.java).create().get()
        // Names profile 2 but saves no profile file, so the tile uses the name as its label and
        // shows itself unavailable.
        runBlocking { tile.naptimePrefs.setStringPref("profile_2_name", "Night") }
        tile.onStartListening()
        settle()
        assertEquals("Night", tile.qsTile.label)
        assertEquals(Tile.STATE_UNAVAILABLE, tile.qsTile.state)
    }

    @Test
    fun aProfileEqualToTheSettingsIsActiveAndItsTapStopsTheService() {
        // Copies all current settings into profile 1 with aggressive_doze false, then sets the
        // same value in the settings. The two then match, so the tile is active, and its tap stops
        // DozeService.
        saveProfile("profile_1", settings.all + ("aggressive_doze" to false))
        settings.edit(commit = true) { putBoolean("aggressive_doze", false) }
        val tile = listening(Script1Tile::class.java)
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        tile.onClick()
        settle()
        assertEquals(DozeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
