/*
 * Contract for handling a named call with optional extras, returning a Bundle.
 */
package app.nfc.share

import android.os.Bundle

interface CallMethodHandler {

    fun handleCall(extras: Bundle?, method: String): Bundle
}
