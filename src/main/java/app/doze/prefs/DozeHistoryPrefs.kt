/*
 * Wraps a multi-process MMKV store of history entries keyed by string, with reads that fall back
 * to an empty array or string and writes that return the store as an Editor.
 */
package app.doze.prefs

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

class DozeHistoryPrefs(context: Context) {
    val historyPrefs: MMKV by lazy { MMKV.mmkvWithID("doze_history_v2", MMKV.MULTI_PROCESS_MODE)!! }

    suspend fun getAllKeys(): Array<String> = historyPrefs.allKeys() ?: emptyArray()

    suspend fun getEntry(key: String): String = historyPrefs.getString(key, "").orEmpty()

    suspend fun putEntry(key: String, value: String): SharedPreferences.Editor = historyPrefs.putString(key, value)

    suspend fun removeEntry(key: String): SharedPreferences.Editor = historyPrefs.remove(key)
}
