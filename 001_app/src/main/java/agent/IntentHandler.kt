/*
 * Single-method contract for objects that act on a received Intent.
 */
package agent

import android.content.Intent

interface IntentHandler {
    fun handleIntent(intent: Intent)
}
