/*
 * Turns a string such as "a = 1, b=2" with delimiter ',' into the map {a=1, b=2}, reusing one
 * splitter and one map across calls.
 */
package app.doze.utils

import android.text.TextUtils
import androidx.collection.ArrayMap

/**
 * Parses a delimiter-separated list of key=value pairs into [pairs]; keys and values are trimmed.
 */
class KeyValueParser(delimiter: Char) {
    val pairs = ArrayMap<String, String>()
    private val splitter = TextUtils.SimpleStringSplitter(delimiter)

    fun parse(keyValueDataString: String?) {
        // Each call replaces earlier results, and a null input leaves the map empty.
        pairs.clear()
        if (keyValueDataString != null) {
            splitter.setString(keyValueDataString)
            for (keyValueString in splitter) {
                // Only the first '=' splits, so "k=a=b" gives key k and value "a=b".
                val delimiterIndex = keyValueString.indexOf('=')
                if (delimiterIndex < 0) {
                    // The map is cleared before throwing, so no pairs from a half-parsed input
                    // stay behind.
                    pairs.clear()
                    throw IllegalArgumentException(
                        "'" + keyValueString +
                                "' in '" + keyValueDataString + "' is not a valid key-value pair"
                    )
                }
                val key = keyValueString.substring(0, delimiterIndex).trim { it <= ' ' }
                val value = keyValueString.substring(delimiterIndex + 1).trim { it <= ' ' }
                // A repeated key keeps its last value.
                pairs.put(key, value)
            }
        }
    }
}
