/*
 * Writes the hex device id into a SharedPreferences editor under sp_key_duid; committing or
 * applying the edit is left to the caller.
 */
package deviceid

import android.content.SharedPreferences
import app.contract.ProtocolDeviceId

internal class DuidPreferenceWriter(private val duidSource: ProtocolDeviceId) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        // Write the protocol device id into preferences.
        editor.putString("sp_key_duid", duidSource.deviceIdHex)
    }
}
