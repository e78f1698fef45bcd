/*
 * Carries a Context that the permission and whitelist checks read from.
 */
package app.doze

import android.content.Context

class ContextHolder(val context: Context)
