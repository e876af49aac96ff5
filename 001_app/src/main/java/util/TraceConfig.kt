/*
 * Holds a lazily created US-locale day-and-time formatter that is private and not read anywhere in
 * the object.
 */
package util

import java.text.SimpleDateFormat
import java.util.Locale

object TraceConfig {
    private val TimestampFormat by lazy {
            SimpleDateFormat("dd HH:mm:ss", Locale.US)
        }
}
