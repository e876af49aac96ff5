/*
 * Runs the manager's paired-LAN check and passes its result back.
 */
package app.lan

class LoadVeldaNoDataCoroutine(
    private val manager: LanPersistentConnectManager
) {
    suspend fun run(): Boolean {
        return manager.checkIfPairedLan()

    }


}
