package app.databus2

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import com.oplus.peldato.sdk.DataBusOption

class SubscribeProcessor : StreamRequestHandler {

    override val method: String
        get() = "subscribe"

    override fun handleBundleStream(
        payload: ByteArray?,
        callback: Function3<ByteArray?, String?, ByteArray?, Bundle?>,
    ): ByteArray? {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        id: String?,
        payload: ByteArray?,
        callback: Function2<String?, ByteArray?, Boolean>,
    ): ByteArray? {
        payload ?: return ByteArray(0)
        val option = DataBusOption.parseFrom(payload)
        // the topic is read but not passed on
        option.topic
        val clientId = option.clientId
        val pid = option.pid
        ServiceLocator.dataBusService.subscribe(pid, clientId, callback)
        return ByteArray(0)
    }

    override suspend fun handleRequest(
        id: String?,
        data: ByteArray?,
    ): ByteArray? {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        id: String?,
        data: ByteArray?,
        bundle: Bundle?,
    ): ByteArray? {
        return ByteArray(0)
    }

    override fun handleBundleRequest(
        data: ByteArray?,
        bundle: Bundle?,
        callback: Function2<Bundle?, ByteArray?, Unit>,
    ): ByteArray? {
        return ByteArray(0)
    }
}
