/*
 * Shows a short toast with the busy-transfer string, using the task's lazy context for both the
 * toast and the string lookup.
 */
package interconnect.nfc.pair

import android.widget.Toast
import com.oplus.peldato.appcore.R

object CheckPreconditionToast {
    suspend fun checkPreconditionToast(task: IosNfcPairTask) {
        Toast.makeText(
            task.contextLazy.value,
            task.contextLazy.value.getString(R.string.transferring_files_busy),
            Toast.LENGTH_SHORT
        ).show()
    }
}
