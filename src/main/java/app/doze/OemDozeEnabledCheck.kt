package app.doze

import android.content.res.Resources

class OemDozeEnabledCheck {

    fun isDozeEnabledByOem(): Boolean {
        val system = Resources.getSystem()
        // getIdentifier returns 0 if missing: such a device has no Doze.
        val id = system.getIdentifier("config_enableAutoPowerModes", "bool", "android")

        return id != 0 && system.getBoolean(id)
    }
}
