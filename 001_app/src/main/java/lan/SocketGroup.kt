/*
 * Defines the per-interface socket unit and its factory. createServer always builds a multicast
 * socket, and builds a SenselessSocket for the given address only when one is passed. createClient
 * builds a unicast socket for a ClientSocketGroup. Both factories log any failure and then rethrow
 * it as a ServiceException with INTERNAL_ERROR, keeping the original message.
 */
package lan

import app.contract.DeviceAddress
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.udp.MessageListener
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.net.DatagramPacket
import java.net.NetworkInterface

/**
 * 将相同网口上的监听任务聚合在一个单元中，socket上所有接收到的包都会转发到上层接口
 */
interface SocketGroup {

    fun describe(): String

    fun stop(desc: String)

    /**
     * The return value reports success, though ServerSocketGroup returns true even when part of
     * its join fails.
     */
    fun joinGroup(desc: String): Boolean

    fun leaveGroup(desc: String): Boolean

    fun send(packet: DatagramPacket): Result<Unit>

    fun start(messageListener: MessageListener?)

    companion object SocketGroupFactory {

        // 为网口初始化监听器
        fun createServer(
            ni: NetworkInterface,
            type: NetInterfaceType,
            address: DeviceAddress?
        ): Result<SocketGroup> = runCatching {
            // If the multicast socket cannot be created, the whole creation fails.
            val socket = GeneralSocket.SocketFactory.createMulticastSocket(ni, type).getOrThrow()

            // 只有服务器才需要绑定固定地址
            val svr = address?.let {
                // A failed SenselessSocket becomes null instead of a failure. The group is still
                // created, only without a serverSocket, and describe then shows |-1.
                SenselessSocket.Factory.create(it).getOrNull()
            }

            DiscLog.logWarningWithTag(
                tag = "SocketGroup",
                msg = "create ServerSocketGroup ${svr?.describe()}, nifName=${ni.displayName}, desc=open"
            )
            ServerSocketGroup(ni, type, socket, svr)
        }.onFailure {
            DiscLog.reportErrorWithTag(
                tag = "SocketGroup",
                msg = "create ServerSocketGroup failed, message=${it.message}"
            )
        }.recoverCatching {
            // Runs after onFailure, so the raw error is reported before it is wrapped.
            throw ServiceException(error = ErrorCode2.INTERNAL_ERROR, message = it.message)
        }

        fun createClient(ni: NetworkInterface, type: NetInterfaceType): Result<SocketGroup> =
            runCatching {
                val socket =
                    GeneralSocket.SocketFactory.createUnicastSocket(ni).getOrThrow()
                DiscLog.logWarningWithTag(
                    tag = "SocketGroup",
                    msg = "create ClientSocketGroup, nifName=${ni.displayName}, desc=open"
                )
                ClientSocketGroup(ni, type, socket)
            }.onFailure {
                DiscLog.reportErrorWithTag(
                    tag = "SocketGroup",
                    msg = "create ClientSocketGroup failed, message=${it.message}"
                )
            }.recoverCatching {
                throw ServiceException(error = ErrorCode2.INTERNAL_ERROR, message = it.message)
            }
    }
}
