/*
 * A remote caller named CONNECT_DIALOG_NOTIFY_CLIENT_METHOD; each call hands its four arguments
 * unchanged to the supplied function.
 */
package ipc2

import android.os.Bundle
import app.remote.RemoteCaller

class ConnectDialogProcessor(
    private val execute: (String, String, Bundle, Int) -> Bundle
) : RemoteCaller {
    override val name: String = "CONNECT_DIALOG_NOTIFY_CLIENT_METHOD"

    override fun call(pkgName: String, type: String, bundle: Bundle, code: Int): Bundle {
        return execute(pkgName, type, bundle, code)
    }
}
