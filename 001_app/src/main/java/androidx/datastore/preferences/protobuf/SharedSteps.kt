package androidx.datastore.preferences.protobuf

import android.util.Log
import di.definition.DefinitionException

/**
 * The reporting helpers that the component factories and reflection wrappers share.
 */
object SharedSteps {
    /**
     * A component that the registry could not give: logs "$message$type" under the tag and stops
     * the lookup with a DefinitionException, so nothing is built over a missing instance.
     */
    @JvmStatic
    fun failMissingComponent(type: Class<*>, message: String, tag: String): Nothing {
        val text = message + type
        Log.e(tag, text)
        throw DefinitionException(text)
    }

    /** Logs a failed reflective look-up: "$message$error" under the tag. */
    @JvmStatic
    fun logLookupFailure(message: String, error: Throwable, tag: String) {
        Log.e(tag, message + error)
    }

    /** One step of a message hash: the value added, then the next field number mixed in. */
    @JvmStatic
    fun hashStep(hash: Int, value: Int, multiplier: Int, fieldNumber: Int, fieldMultiplier: Int): Int =
        ((hash + value) * multiplier + fieldNumber) * fieldMultiplier

    /** Appends separator, then name, and returns the whole path. */
    @JvmStatic
    fun appendPath(sb: StringBuilder, separator: String, name: String): String {
        sb.append(separator)
        sb.append(name)
        return sb.toString()
    }
}
