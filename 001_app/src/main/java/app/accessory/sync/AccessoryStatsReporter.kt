/*
 * Reports accessory sync failures to the system according to the connect type. Types 2 and 4 go
 * out as a Bluetooth broadcast, types 1 and 8 go to the Wi-Fi P2P cast status, and any other type
 * is only logged. Both paths share one Android Context, which is taken lazily from the service
 * container on first access. Sync infos with a negative state are dropped before dispatch. A
 * helper also builds 16-character hexadecimal request ids.
 */
package app.accessory.sync

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.wifi.oplus.p2p.OplusWifiP2pManager
import android.os.RemoteException
import app.di3.ServiceContainer
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import java.util.UUID

object AccessoryStatsReporter {
    private const val TAG = "UnifiedStatisticsManager"
    
    // Context is resolved from the service container on first use
    @JvmField
    val contextLazy: Lazy<Context> = lazy {
        // If resolve returns null, the first read of value throws DefinitionException, and
        // Kotlin's lazy tries again on the next read.
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }
    
    fun newRequestId(): String {
        // Dropping the four hyphens leaves 32 hex characters, and the first 16 are kept, for
        // example 550e8400e29b41d4.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16)
    }

    fun reportSyncFailure(syncInfo: SyncInfo) {
        DatatransLog.debugWithTag(TAG, "accessory state: ${syncInfo.state}")
        // Negative states stop here; state 0 and above go on to dispatch.
        if (syncInfo.state < 0) return
        DatatransLog.debugWithTag(TAG, "accessory connect type: ${syncInfo.connectType}")
        
        val connectType = syncInfo.connectType
        val errorCode = syncInfo.result
        val relatedId = syncInfo.relatedId
        
        when (connectType) {
            2, 4 -> {
                sendBluetoothSyncFailureIntent(syncInfo)
            }
            
            1 -> {
                try {
                    // Sends the state and a "relatedId:errorCode" text such as "ab12:-3"; a
                    // RemoteException is logged, not rethrown.
                    OplusWifiP2pManager(contextLazy.value).setCastStatus(0, syncInfo.state, 0, "$relatedId:$errorCode")
                } catch (e: RemoteException) {
                    DatatransLog.errorWithTag(TAG, "sync fail reason error, exception: $e")
                }
            }
            
            8 -> {
                try {
                    // Does the same as type 1, with the same payload and the same error handling.
                    OplusWifiP2pManager(contextLazy.value).setCastStatus(0, syncInfo.state, 0, "$relatedId:$errorCode")
                } catch (e: RemoteException) {
                    DatatransLog.errorWithTag(TAG, "sync fail reason error, exception: $e")
                }
            }
            
            else -> {
                DatatransLog.debugWithTag(TAG, "no need to sync fail reason")
            }
        }
    }

    private fun sendBluetoothSyncFailureIntent(syncInfo: SyncInfo) {
        val adapter = contextLazy.value.getSystemService(BluetoothManager::class.java).adapter
        // The broadcast is sent when there is no adapter or the adapter is enabled; only a present
        // but disabled adapter skips it.
        if (adapter == null || adapter.isEnabled) {
            val intent = Intent("com.heytap.accessory.broadcast.BT_FAIL_EVENT").apply {
                setPackage("com.android.bluetooth")
                putExtra("packageName", contextLazy.value.packageName)
                putExtra("targetDeviceAddress", syncInfo.address)
                putExtra("targetDeviceName", syncInfo.deviceName)
                putExtra("connectType", syncInfo.connectType)
                putExtra("relatedId", syncInfo.relatedId)
                putExtra("errorCode", syncInfo.result)
            }
            // setPackage limits delivery to the Bluetooth package, and receivers must also hold
            // the Bluetooth permission.
            contextLazy.value.sendBroadcast(intent, "android.permission.BLUETOOTH")
            DatatransLog.debugWithTag(TAG, "Broadcast send to bluetooth state is done.")
        } else {
            DatatransLog.debugWithTag(TAG, "bluetooth state is off, no need sync fail reason")
        }
    }
}
