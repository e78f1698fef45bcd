package app.di

import android.content.Context
import com.cynetor.doze.application.App
import com.tencent.mmkv.MMKV

/**
 * Simple function of migrating old prefs if exists
 */
class PrefsMigration(private val app: App) {

    /**
     * Entrypoint
     */
    fun migrate() {
        val prefsToMigrate = arrayOf(
            "${app.packageName}_preferences",
            "doze_history_v2",
            "doze_last_session_stats"
        )

        for (prefName in prefsToMigrate) {
            val sharedPrefs = app.getSharedPreferences(prefName, Context.MODE_PRIVATE)

            // Only stores with at least one entry are imported, so absent or empty prefs files
            // never create an MMKV store.
            if (!sharedPrefs.all.isNullOrEmpty()) {
                // The MMKV store reuses the prefs file name. A null instance skips the import.
                val mmkv = MMKV.mmkvWithID(prefName, MMKV.MULTI_PROCESS_MODE)
                mmkv?.importFromSharedPreferences(sharedPrefs)
                // Only MMKV holds the stats now, so their old copy goes once imported; else it would
                // come back after a stats reset. The default prefs stay: the settings screens write them.
                if (mmkv != null && prefName != prefsToMigrate[0]) sharedPrefs.edit().clear().apply()
            }
        }
    }
}
