/*
 * One status entry: time, battery, state, optional session stats and an ad flag.
 */
package app.doze

data class DozeStat(
    val isAd: Boolean = false,
    val dozeLastSessionStats: DozeLastSessionStats? = null,
    val time: String = "",
    val battery: Int = 0,
    val state: String = ""
)
