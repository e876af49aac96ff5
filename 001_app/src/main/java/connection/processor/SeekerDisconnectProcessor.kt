/*
 * Closes a device's connections for a disconnect request and returns what connection.verifyData
 * reports afterwards. query reads the close-all and blacklist flags from the options, may
 * blacklist the device id and forward codes to listeners, and in close-all mode it can run the
 * disconnect action and always asks NFC to disconnect. A 200 ms wait comes before the final check
 * only when a listener was notified.
 */
package connection.processor

import app.connection4.DisconnectAction
import app.connection4.GlobalDeviceConnectOptions
import app.di3.ServiceContainer
import encoding.parseHex
import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import connection.connector.ConnectorType
import datasync.ListenerProxy
import di.definition.DefinitionException
import kotlinx.coroutines.delay
import nfc5.RemoteResultWrapper
import peldato.connection.manager.QueryingHandler

internal class SeekerDisconnectProcessor : QueryingHandler {
    /**
     * Resolved on first use, so a missing registration throws DefinitionException from the first
     * close-all query and not when the processor is built.
     */
    private val nfcService by lazy(::ResolveNfcService)
    private val listenerProxy by lazy(::ResolveListenerProxy)
    override suspend fun query(
        connection: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        disconnectAction: DisconnectAction
    ): Boolean {
        val dvd = device.dvd
        // An empty device id returns false before any blacklist, listener or NFC step runs.
        if (dvd.isEmpty()) {
            ConnectionLog.logConnectionErrorWithTag(
                TAG,
                "closeConnection: dvd is empty!"
            )
            return false
        }
        // A missing extra or a missing flag counts as false.
        val isCloseAll: Boolean = options.extra?.isCloseAll ?: false
        val addBlackList: Boolean = options.extra?.addBlacklist ?: false

        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "closeConnection: isCloseAll = $isCloseAll, addBlackList = $addBlackList"
        )
        // Set by each step that forwards a code to listeners; it triggers the delay before the
        // verify step.
        var shouldWaitXms = false
        // With close-all, or when options.connectorType is null, the return calls verifyData for
        // every ConnectorType value and yields true if any call does; map runs every call before
        // any, so no type is skipped.
        val connectorType: ConnectorType? = if (isCloseAll) {
            null
        } else {
           options.connectorType
        }

        if (addBlackList) {
            SenselessBlackListApi.getImpl().addToBlackList(dvd.parseHex())
            // Internal requests are blacklisted without a listener notification and without the
            // wait.
            if (!options.internalRequest) {
                listenerProxy.forwardError(14101, dvd, "14101", "14101")
                shouldWaitXms = true
            }
        }
        if (isCloseAll) {
            val connections =
                connection.findConnections(null, dvd)
            // The disconnect action runs only in close-all mode and only when findConnections
            // returns nothing for this id.
            if (connections.isEmpty()) {
                disconnectAction.invoke()
            }
        }
        if (isCloseAll) {
            val isNewPc = ActiveUtils.isNewPc(device, null)
            if (isNewPc) {
                ConnectionLog.logConnectionInfoWithTag(
                    TAG,
                    "syncCloseAllMsg"
                )
                listenerProxy.forwardError(14102, dvd, "14102", "14102")
                shouldWaitXms = true
            }
            ConnectionLog.logConnectionInfoWithTag(
                TAG, "close nfc: device = $device"
            )
            val dvdBytes = dvd.parseHex()
            // The safe call skips the NFC disconnect when delegate is null.
            nfcService.delegate?.disconnectDevice(dvdBytes)
        }
        if (shouldWaitXms) {
            delay(200)
        }

        // A null connector type (close all) closes the links of every connector type.
        return connectorType?.let { connection.verifyData(dvd.parseHex(), it) }
            ?: ConnectorType.values().map { connection.verifyData(dvd.parseHex(), it) }.any { it }
    }

    companion object {
        private const val TAG = "SeekerDisconnectProcessor"
    }
}

private fun ResolveNfcService(): RemoteResultWrapper =
    ServiceContainer.instance.context.registry.resolve(RemoteResultWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)

private fun ResolveListenerProxy(): ListenerProxy =
    ServiceContainer.instance.context.registry.resolve(ListenerProxy::class.java)
        ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
