/*
 * Wraps an Android Context so it can be passed around as one constructor-injected value.
 */
package app.doze.utils

import android.content.Context

class AppContextHolder(val context: Context)
