/*
 * Turns a dialog result into the IPC reply Bundle: success gives code 0 with an empty message, and
 * an error gives code 1 with its message. The when has no else, so a new DialogResult subtype
 * leaves response unassigned and won't compile.
 */
package ipc2

import android.os.Bundle
import discoverydata.DialogResult

object ResponseBundler {
    fun toBundle(result: DialogResult): Bundle {
        val response: Bundle
        when (result) {
            is DialogResult.SuccessDialogResult -> {
                response = Bundle()
                response.putInt("ipc_response_code", 0)
                response.putString("ipc_response_message", "")
            }
            is DialogResult.ErrorDialogResult -> {
                val message = result.message
                response = Bundle()
                response.putInt("ipc_response_code", 1)
                response.putString("ipc_response_message", message)
            }
        }
        return response
    }
}
