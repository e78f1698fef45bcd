/*
 * Pairs a preference key with its title's string resource id.
 */
package app.doze

data class PrettyPrefName(
    val id: PrettyIdName,
    val prettyNameIdRes: Int
)
