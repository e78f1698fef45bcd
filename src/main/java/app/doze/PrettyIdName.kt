/*
 * Wraps a preference key string in its own distinct type.
 */
package app.doze

inline class PrettyIdName(
    val id: String
)
