/*
 * Holds a lazily opened multi-process MMKV store named "profile_2".
 */
package app.doze.prefs

import android.content.Context

import com.tencent.mmkv.MMKV

class Profile2Prefs(context: Context) {
    private val profile2Prefs: MMKV by lazy { MMKV.mmkvWithID("profile_2", MMKV.MULTI_PROCESS_MODE)!! }
}
