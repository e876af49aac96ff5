package app.beacon3

import accessory.ScpAccessoryManager
import app.dispatch.BatchRequestBase
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.log3.BeaconLogger
import beacon.pair.BeaconDisconnectListener
import beacon.pair.BeaconPairManager
import scp.ScpManager
import scp.AgentAddress

/**
 * Beacon 请求分发器
 *
 * 负责处理 Beacon 相关的请求路由和分发
 */
internal class BeaconRequestDispatcher: BatchRequestBase() {

    val channelType: ChannelType = ChannelType.CONNECTION

    override val serviceName: String = "Beacon"

    override val logger = BeaconLogger("service dispatcher", "BeaconRequestDispatcher")

    /**
     * No request handlers are listed; the setup work is done in awaitReady instead.
     */
    override val handlers: List<RequestHandler> = emptyList()

    override suspend fun awaitReady(): Boolean {
        logger.debug("create.")
        BeaconPairManager.LOGGER.info("BeaconPairManager init")
        // Registers BeaconPairManager under the processor's service id, then adds a disconnect
        // listener. Always reports ready.
        // The beacon pair agent address; ScpManager's sendWithAck is its processor registration.
        ScpManager.sendWithAck(AgentAddress().hexToBytes(), BeaconPairManager)
        ScpAccessoryManager.listeners.add(BeaconDisconnectListener())
        return true
    }

    override suspend fun shutdown() {
        logger.debug("release.")
    }

}
