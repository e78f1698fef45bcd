/*
 * Holds one session's screen-off, light and deep Doze durations and percentages.
 */
package app.doze

data class DozeLastSessionStats(
    val screenOffDuration: Long,
    val lightDozeDuration: Long,
    val deepDozeDuration: Long,
    val batteryDuration: Int,
    val lightDozePercentage: Float,
    val deepDozePercentage: Float
)
