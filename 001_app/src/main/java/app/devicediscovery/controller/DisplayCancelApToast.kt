package app.devicediscovery.controller

import android.widget.Toast
import kotlin.jvm.internal.Ref

internal class DisplayCancelApToast(val client: DialogClientImpl, val toastText: Ref.ObjectRef<String?>) {
    fun run() {
        // Reads the ref's element when run, not when this was constructed.
        Toast.makeText(client.context, toastText.element, Toast.LENGTH_SHORT).show()
    }
}
