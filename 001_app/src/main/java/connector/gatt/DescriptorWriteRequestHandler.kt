/*
 * Handles a descriptor write on the GATT server, branching on the UUID of the service behind the
 * descriptor. In the initialization-phase service, a write to the BleUuids.characteristicUuid
 * descriptor stores the client version in monitor.pendingConnections and replies once the
 * connection's first set completes; any other descriptor there is answered from the conflict
 * delegate's decision. All other writes go through monitor.smartNetworking.dispatch, whose
 * callback applies the stored version and replies after the same wait. The monitor holds the
 * shared connections, pendingConnections, scope and logger.
 */
package connector.gatt

import android.bluetooth.BluetoothGatt
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import bluetooth2.BluetoothGattConnection
import bluetooth3.DescriptorWriteRequest
import connection.connector.ConnectorType
import di.definition.DefinitionException
import gattserver.GattMessageData
import gattserver.GattServerResponseData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import pair2.BleUuids
import pair2.ConflictProcessorDelegate
import pair2.ConflictDecision
import pair2.DeviceRole
import pair2.GattUuid
import pair2.PairDevice
import pair2.PairRequest

/**
 * 处理描述符写入请求。
 *
 * 根据请求对应的服务和描述符，判断是否为 PHASE_INITIALIZATION 阶段。
 * - 初始化阶段：记录客户端版本并等待连接完成，或校验设备角色冲突，决定是否接受连接。
 * - 其他阶段：交由 ServiceLogger 处理，完成连接创建。
 */
class DescriptorWriteRequestHandler(private val monitor: GattServer) {
	suspend operator fun invoke(message: GattMessageData) {
		val request = message.data as DescriptorWriteRequest
		val requestDevice = request.device!!
		// Echoes the request id and offset with an empty value; every reply in the initialization
		// branch uses it, while the dispatch callback supplies its own.
		val serverResponseData = GattServerResponseData(requestDevice, request.requestId, request.offset, byteArrayOf())
		if (request.descriptor?.getCharacteristic()?.characteristic?.service?.uuid == GattUuid.PHASE_INITIALIZATION.uuid) {
			if (BleUuids.characteristicUuid == request.descriptor?.getUuid()) {
				// Only the first byte is read; a null value fails at the !! and an empty one makes
				// first() throw.
				val clientVersion = request.value!!.first().toInt()
				// Stored by device even without a connection yet, so the dispatch callback can
				// apply it later.
				monitor.pendingConnections[requestDevice] = clientVersion
				monitor.logger.info("onDescriptorWriteRequest clientVersion:${clientVersion}")
				val connection = monitor.connections[requestDevice]
				// Without a BluetoothGattConnection for the device, this branch sends no reply.
				if (connection is BluetoothGattConnection) {
					// 这里设置上远端版本
					connection.version = monitor.pendingConnections[requestDevice] ?: 0
					// 最多等待 10 秒，首次设置完成后再回复
					monitor.scope.launch {
						monitor.logger.info("completeConnection: ${connection.hashCode()}, connection.registerFirstSet: ${connection.firstSetCompleted.isCompleted}")
						// Null after 10000 ms; only a completion with true in time gives a reply,
						// otherwise just a warning is logged.
						val result = withTimeoutOrNull(10000L) { connection.firstSetCompleted.await() }
						if (result == true) {
							monitor.sendResponse(serverResponseData, 12)
						} else {
							monitor.logger.warn("wait accept register timeout, result: ${result}", null)
						}
					}
				}
			} else {
				/** 延迟获取冲突策略处理器 */
				val policyDelegate by lazy {
					(ServiceContainer.container.registry.resolve(ConflictProcessorDelegate::class.java)
						?: throw DefinitionException("can not resolve class: ${ConflictProcessorDelegate::class.java.name}")) as ConflictProcessorDelegate
				}

				/** 延迟获取设备管理器 */
				val deviceMgr by lazy {
					(ServiceContainer.container.registry.resolve(DeviceMgrWrapper::class.java)
						?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")) as DeviceMgrWrapper
				}

				val updateInfo = PairRequest(
					remoteDevice = PairDevice(),
					localDevice = deviceMgr,
					initiateConnectorType = ConnectorType.GATT,
					role = DeviceRole.PROVIDER,
				)
				// 检查是否冲突
				val finalRequest = policyDelegate.getDecision(updateInfo)
				// Only REJECT fails the write; any other decision answers GATT_SUCCESS.
				if (finalRequest == ConflictDecision.REJECT) {
					monitor.sendResponse(serverResponseData, BluetoothGatt.GATT_FAILURE)
					return
				} else {
					// 没有冲突则接受
					monitor.sendResponse(serverResponseData, BluetoothGatt.GATT_SUCCESS)
				}
			}
		} else {
			// 使用 ServiceLogger 处理非初始化阶段的描述符写入
			monitor.smartNetworking.dispatch(monitor.gattServer!!, request) { device, responseData ->
				val connection = monitor.connections[device]
				// The version falls back to 0 when no initialization write was recorded for this
				// device.
				if (connection is BluetoothGattConnection) {
					// 最多等待 10 秒，首次设置完成后再回复
					connection.version = monitor.pendingConnections[device] ?: 0
					monitor.scope.launch {
						monitor.logger.info("completeConnection: ${connection.hashCode()}, connection.registerFirstSet: ${connection.firstSetCompleted.isCompleted}")
						val result = withTimeoutOrNull(10000L) { connection.firstSetCompleted.await() }
						if (result == true) {
							monitor.sendResponse(responseData, BluetoothGatt.GATT_SUCCESS)
						} else {
							monitor.logger.warn("wait accept register timeout, result: ${result}", null)
						}
					}
				}
			}
		}
	}
}
