/*
 * Forwards discovery results and session closure for one BeaconClient to a remote ISdkIpcCallback
 * that is taken from the construction Bundle. Each payload is serialised to JSON with Gson.
 * onFound converts the result to a BLE device, release sends a new ClosedResult, and onLost sends
 * nothing. Both sending paths check that the binder is alive first, and they log rather than
 * rethrow when the remote call fails.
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

class BasicResultCallback(
    bundle: Bundle,
    override val client: BeaconClient,
    private val host: BeaconCallMethodProcessor,
    override val serviceName: String
) : BeaconSession {

    /**
     * Null when the bundle carries no binder under KEY_BINDER; both sending paths then only write
     * a debug line.
     */
    private val binder: IBinder? = bundle.getBinder("KEY_BINDER")
    /**
     * Built once from the same binder, but the liveness check in each method is made on binder,
     * not on this proxy.
     */
    private val callback: ISdkIpcCallback? = ISdkIpcCallback.Stub.asInterface(binder)

    /**
     * This session forwards nothing for lost results.
     */
    override fun onLost(result: ServiceDiscoveredResult) {}

    override fun onFound(result: ServiceDiscoveredResult) {
        host.logger.debug("onResultFound In. client=${client.describe()}, result=${result.describe()}")

        val bleDevice = CommonHelper.toBleDevice(result)

        with(host.logger) {
            // A missing or dead binder skips the remote call, so the result for a departed client
            // is dropped with a debug line instead of raising a remote exception.
            if (binder != null && binder.isBinderAlive) {
                try {
                    callback?.callback("onResultFound", Gson().toJson(bleDevice), Bundle.EMPTY)
                } catch (e: Exception) {
                    error("onResultFound error:${e.message}", null)
                }
            } else {
                debug("onResultFound binder alive=${binder?.isBinderAlive}")
            }
        }

        host.logger.debug("onResultFound Out.")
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

        host.logger.debug("onClosed Out.")
    }

    /**
     * Fixed for every instance, whatever bundle or client was given.
     */
    override val discoveryType: ContractKind
        get() = ContractKind.BR_EDR_TALDENIA_CONTRACT
}
