/*
 * Adapter calls to read state, set the scan mode and name, and start advertising, each of which
 * returns an Int.
 */
package bluetooth3

interface RSInvokeBluetoothAdapter {
    fun getState(int: Int): Int
    fun setScanMode(mode: Int, packageName: String, extra: String): Int
    fun setName(name: String, type: Int): Int
    fun startAdvertising(sendsId: String, type: Int, packageName: String, extra: String): Int
}
