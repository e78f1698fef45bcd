package app.doze

import android.content.res.Resources

class OemDozeEnabledCheck {

    fun isDozeEnabledByOem(): Boolean {
        val system = Resources.getSystem()
        // getIdentifier returns 0 if missing; getBoolean(0) then throws NotFoundException.
        val id = system.getIdentifier("config_enableAutoPowerModes", "bool", "android")

        return system.getBoolean(id)
    }
}
