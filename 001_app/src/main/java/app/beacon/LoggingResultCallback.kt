/*
 * Sends found and lost discovery results, plus session closure, for one BeaconClient to a remote
 * ISdkIpcCallback read from the construction Bundle. Both result paths map the result through
 * CommonHelper.toBleDevice and send it as Gson JSON under the method name onResultFound or
 * onResultLost. release sends a new ClosedResult under onClosed. Each send happens only while the
 * binder is alive, and exceptions from the remote call are logged, not rethrown.
 */
package app.beacon

import android.os.Bundle
import android.os.IBinder
import app.common.CommonHelper
import app.notify.ServiceDiscoveredResult
import app.request.BeaconClient
import app.request.BeaconSession
import app.request.ContractKind
import app.scan.ClosedResult
import com.google.gson.Gson
import com.heytap.accessory.beacon.ISdkIpcCallback

class LoggingResultCallback(
    bundle: Bundle,
    override val client: BeaconClient,
    // Whatever kind was passed at construction.
    override val discoveryType: ContractKind,
    private val host: BeaconCallMethodProcessor,
    override val serviceName: String
) : BeaconSession {

    /**
     * Read once at construction, so a binder put into the bundle later is never picked up.
     */
    private val binder: IBinder? = bundle.getBinder("KEY_BINDER")
    /**
     * Generated AIDL asInterface returns null for a null binder; the binder null check keeps that
     * case out of the send path anyway.
     */
    private val callback: ISdkIpcCallback? = ISdkIpcCallback.Stub.asInterface(binder)

    override fun onFound(result: ServiceDiscoveredResult) {
        host.logger.warn("onResultLost In. client=${client.describe()}, result=${result.describe()}")

        with(host.logger) {
            // Liveness is checked just before each call, but the binder can still die between the
            // check and the call; the catch then logs that exception.
            if (binder != null && binder.isBinderAlive) {
                try {
                    // Passes a fresh empty Bundle as extras, whereas release passes the shared
                    // Bundle.EMPTY.
                    callback?.callback("onResultFound", Gson().toJson(CommonHelper.toBleDevice(result)), Bundle())
                } catch (e: Exception) {
                    error("onResultFound error:${e.message}", null)
                }
            } else {
                debug("onResultFound binder alive=${binder?.isBinderAlive}")
            }
        }
    }

    override fun onLost(result: ServiceDiscoveredResult) {
        host.logger.debug("onResultFound In. client=${client.describe()}, result=${result.describe()}")

        // Converted before the liveness check, so the mapping runs even when nothing will be sent.
        val bleDevice = CommonHelper.toBleDevice(result)

        with(host.logger) {
            if (binder != null && binder.isBinderAlive) {
                try {
                    callback?.callback("onResultLost", Gson().toJson(bleDevice), Bundle())
                } catch (e: Exception) {
                    error("onResultLost error:${e.message}", null)
                }
            } else {
                debug("onResultFound binder alive=${binder?.isBinderAlive}")
            }
        }
    }

    override fun release() {
        host.logger.debug("onClosed In. client=${client.describe()}")

        val closedResult = ClosedResult()

        with(host.logger) {
            if (binder != null && binder.isBinderAlive) {
                try {
                    callback?.callback("onClosed", Gson().toJson(closedResult), Bundle.EMPTY)
                } catch (e: Exception) {
                    error("onClosed error:${e.message}", null)
                }
            } else {
                debug("onClosed binder alive=${binder?.isBinderAlive}")
            }
        }
    }
}
