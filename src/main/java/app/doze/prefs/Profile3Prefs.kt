/*
 * Holds a lazily opened multi-process MMKV store named "profile_3".
 */
package app.doze.prefs

import android.content.Context

import com.tencent.mmkv.MMKV

class Profile3Prefs(context: Context) {
    private val profile3Prefs: MMKV by lazy { MMKV.mmkvWithID("profile_3", MMKV.MULTI_PROCESS_MODE)!! }
}
