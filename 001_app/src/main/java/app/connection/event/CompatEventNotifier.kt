/*
 * Sends connection events to a client's ResultReceiver. For each event, the accessory is converted
 * to a peer accessory and then to its SDK form, put into a Bundle with the error code, and sent
 * with the event type as the result code. The SDK version code given at construction decides
 * whether the accessory is stored as a Parcelable or as marshalled parcel bytes.
 */
package app.connection.event

import android.os.Bundle
import android.os.Parcel
import android.os.ResultReceiver
import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import datatrans.logging.DatatransLog

internal class CompatEventNotifier(
    private val sdkVersionCode: Int,
    private val receiver: ResultReceiver
) : ConnectionEventListener {

    override fun onConnectionEvent(eventType: Int, errorCode: Int, accessory: AccessoryInfo) {
        DatatransLog.verboseWithTag("CompatEventNotifier", "notifyConnectionEvent: action: $eventType errorCode: $errorCode")
        val bundle = Bundle()
        val accInfo = CommonUtils.toPeerAccessory(accessory)
        val sdkAcc = CommonUtils.toSdkAccessory(accInfo)
        DatatransLog.debugWithTag("CompatEventNotifier", "mSdkVersionCode:${sdkVersionCode}, peerAcc: ${sdkAcc.toShortString()}")
        // Only an exact match with SDK_VERSION_CODE_1 gets the Parcelable; any other code gets the
        // byte form under the same "accessory" key, so the receiver must expect the type that
        // matches its version.
        if (sdkVersionCode == SDK_VERSION_CODE_1) {
            bundle.putParcelable("accessory", sdkAcc)
        } else {
            val parcel = Parcel.obtain()
            sdkAcc.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            bundle.putByteArray(PAYLOAD_KEY_NAME, parcel.marshall())
            // The parcel can be recycled here because marshall() has already returned its own byte
            // array.
            parcel.recycle()
        }
        bundle.putInt("errorcode", errorCode)
        receiver.send(eventType, bundle)
    }

    companion object {
        private const val SDK_VERSION_CODE_1 = 20201
        private const val PAYLOAD_KEY_NAME = "accessory"
    }
}
