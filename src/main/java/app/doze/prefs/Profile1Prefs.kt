/*
 * Holds a lazily opened multi-process MMKV store named "profile_1".
 */
package app.doze.prefs

import android.content.Context

import com.tencent.mmkv.MMKV

class Profile1Prefs(context: Context) {
    private val profile1Prefs: MMKV by lazy { MMKV.mmkvWithID("profile_1", MMKV.MULTI_PROCESS_MODE)!! }
}
