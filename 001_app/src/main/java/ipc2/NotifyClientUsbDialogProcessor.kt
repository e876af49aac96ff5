/*
 * A remote caller named NOTIFY_CLIENT_USB_DIALOG_METHOD; every call is passed straight to the
 * supplied handler and returns its result.
 */
package ipc2

import android.os.Bundle
import app.remote.RemoteCaller

class NotifyClientUsbDialogProcessor(
    private val handler: (String, String, Bundle, Int) -> Bundle
) : RemoteCaller {
    override val name: String = "NOTIFY_CLIENT_USB_DIALOG_METHOD"

    override fun call(pkgName: String, type: String, bundle: Bundle, code: Int): Bundle {
        return handler(pkgName, type, bundle, code)
    }
}
