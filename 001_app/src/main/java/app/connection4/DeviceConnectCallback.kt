/*
 * Callback contract reporting the outcome of a device connection attempt: success or failure with
 * a result, or cancellation.
 */
package app.connection4

import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.SealedResult

public interface DeviceConnectCallback {
    public fun onSuccess(device: DisplayDevice, result: SealedResult)

    public fun onFailure(device: DisplayDevice, result: SealedResult)

    public fun onCancel(device: DisplayDevice)
}
