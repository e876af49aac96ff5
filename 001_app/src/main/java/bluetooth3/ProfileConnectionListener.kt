/*
 * Receives profile connect and disconnect notices, each carrying the profile number and the
 * device.
 */
package bluetooth3

interface ProfileConnectionListener {
    fun onProfileConnected(profile: Int, device: BluetoothDevice2)
    fun onProfileDisconnected(profile: Int, device: BluetoothDevice2)
}
