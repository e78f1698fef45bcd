package app.doze

/**
 * defaultValue is a Number so both Int and Long values fit.
 */
data class DozeAdvancedSetting(
    val headerId: Int,
    val title: Int,
    val description: Int,
    val constant: String,
    val defaultValue: Number
)
