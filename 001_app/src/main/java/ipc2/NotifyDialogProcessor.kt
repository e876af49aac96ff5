/*
 * A remote caller named NOTIFY_DIALOG_METHOD that delegates each call, with its arguments
 * unchanged, to the supplied function.
 */
package ipc2

import android.os.Bundle
import app.remote.RemoteCaller

class NotifyDialogProcessor(
    private val method: (String, String, Bundle, Int) -> Bundle
) : RemoteCaller {
    override val name: String = "NOTIFY_DIALOG_METHOD"

    override fun call(pkgName: String, type: String, bundle: Bundle, code: Int): Bundle {
        return method(pkgName, type, bundle, code)
    }
}
