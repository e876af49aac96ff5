/*
 * A remote caller named NOTIFY_CLIENT_METHOD that forwards each call's arguments unchanged and
 * returns the function's Bundle.
 */
package ipc2

import android.os.Bundle
import app.remote.RemoteCaller

class NotifyClientProcessor(
    private val block: (String, String, Bundle, Int) -> Bundle
) : RemoteCaller {
    override val name: String = "NOTIFY_CLIENT_METHOD"

    override fun call(pkgName: String, type: String, bundle: Bundle, code: Int): Bundle {
        return block(pkgName, type, bundle, code)
    }
}
