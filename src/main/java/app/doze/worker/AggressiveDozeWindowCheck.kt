/*
 * Checks whether the current time falls inside a daily window. The window is given as start and
 * end offsets in milliseconds from local midnight, and it may wrap past midnight. When the check
 * is disabled, it returns the fixed fallback value instead.
 */
package app.doze.worker

import java.util.Calendar
import java.util.GregorianCalendar

internal class AggressiveDozeWindowCheck(
    private val enabled: Boolean,
    private val startOffsetMillis: Long,
    private val endOffsetMillis: Long,
    private val fallback: Boolean
) {

    suspend operator fun invoke(): Boolean {
        return if (enabled) {
            val startOfDay = GregorianCalendar.getInstance().also { calendar ->
                calendar.timeInMillis = System.currentTimeMillis()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
            }

            val startTime = GregorianCalendar.getInstance().also { calendar ->
                calendar.timeInMillis = startOfDay.timeInMillis + startOffsetMillis
            }

            val endTime = GregorianCalendar.getInstance().also { calendar ->
                calendar.timeInMillis = startOfDay.timeInMillis + endOffsetMillis
            }

            // From here on, startOfDay holds the current time.
            startOfDay.timeInMillis = System.currentTimeMillis()

            // Handle time ranges that cross midnight
            if (startOfDay.before(endTime) && startTime.after(endTime)) {
                startTime.add(Calendar.DAY_OF_MONTH, -1)
            }

            // At 23:00 the start stays at 22:00 today and the end moves to 06:00 tomorrow, so the
            // result is true. At 12:00, with the same start and end, the result is false.
            if (endTime.before(startTime)) {
                endTime.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Both ends of the window are inclusive.
            startOfDay.timeInMillis >= startTime.timeInMillis && startOfDay.timeInMillis <= endTime.timeInMillis
        } else fallback
    }
}
