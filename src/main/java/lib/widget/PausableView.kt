package lib.widget

/**
 * A list row with work to pause while its screen is paused (DozeStatsActivity.onPause).
 */
interface PausableView {
    fun pause()
}
