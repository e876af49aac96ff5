/*
 * Forwards a name and data to the share agent's response callback and returns that result cast to
 * Boolean, ignoring params.
 */
package interconnect.share

import android.os.Bundle

class ResponseInvoker(private val service: ShareAgent) : Function3<String, ByteArray, Bundle?, Boolean> {
    override fun invoke(name: String, data: ByteArray, params: Bundle?): Boolean = service.callback.response.invoke(name, data) as Boolean

}
