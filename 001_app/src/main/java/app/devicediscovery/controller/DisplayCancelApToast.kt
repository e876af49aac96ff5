/*
 * Shows toastText as a short toast using the context held by the client.
 */
package app.devicediscovery.controller

import android.widget.Toast
import kotlin.jvm.internal.Ref

internal class DisplayCancelApToast(val client: DialogClientImpl, val toastText: String?) {
    fun run() {
        Toast.makeText(client.context.value, toastText, Toast.LENGTH_SHORT).show()
    }
}
