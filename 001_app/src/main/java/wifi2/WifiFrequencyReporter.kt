/*
 * Pushes the Wi-Fi frequency to connected devices as a JSON payload forwarded through the
 * messenger with code 11016. A connect event with code 32 sends the frequency to that device and
 * starts listening: the reporter registers as a property listener on the WifiInfoImpl singleton
 * and as a data-bus route, guarded by the shared initialized flag. After that, each frequency
 * change is resent to every device returned by getBtConnectionDevices. An error with code 32 posts
 * frequency 0 for that device, and once no devices remain, the property listener is removed and
 * the flag is cleared.
 */
package wifi2

import app.contract.DeviceType2
import app.logging2.ConnectionLog.logConnectionInfo
import com.google.gson.JsonObject
import connection.connector.ConnectorType
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import lan2.LanServerListener
import wifi3.WifiInfoReceiver
import util.AddressFormatter

class WifiFrequencyReporter : PropertyChangeListener, LanServerListener {

    /**
     * Because of the flag, repeated calls (one per connect event) register only once. A null
     * router skips the route but still sets the flag.
     */
    fun initListener() {
        logConnectionInfo("init, addPropertyChangeListener, initialized=${WifiRuntime.initialized}")
        if (!WifiRuntime.initialized) {
            WifiRuntime.initialized = true
            WifiInfoImpl.Holder.instance.addPropertyChangeListener(this)
            WifiRuntime.dataBusHolder.value.router?.addRoute(this)
        }
    }

    override fun onServerMessage(message: String) {
        logConnectionInfo("onDataBusUnavailable")
    }

    /**
     * The release check runs for every error code, not only 32, and reads the device list again
     * each time.
     */
    override fun onErrorCode(code: Int, dvd: String) {
        logConnectionInfo("handleDeviceDisconnected")
        if (code == 32) {
            WifiInfoReceiver.InstanceHolder.INSTANCE.postFrequency(0, dvd)
        }
        val dvdList = getBtConnectionDevices()
        if (dvdList.isEmpty()) {
            logConnectionInfo("releasePropertyChaneListener, initialized=${WifiRuntime.initialized}")
            if (WifiRuntime.initialized) {
                WifiRuntime.initialized = false
                WifiInfoImpl.Holder.instance.removePropertyChaneListener(this)
            }
        }
    }

    override fun onEventCode(code: Int, dvd: String) {
        logConnectionInfo("handleDeviceConnected, dvd=$dvd")
        val dvdList: MutableList<String> = ArrayList()
        if (code == 32) {
            dvdList.add(dvd)
            sendWifiFrequency(dvdList)
            initListener()
        }
    }

    /**
     * Only the frequency property triggers a resend. It passes null, so the target list comes from
     * getBtConnectionDevices. A NumberFormatException is logged and swallowed; any other exception
     * propagates.
     */
    override fun propertyChange(evt: PropertyChangeEvent?) {
        try {
            if (evt != null) {
                logConnectionInfo("propertyChange,propertyName=" + evt.propertyName + ", old=" + evt.oldValue + ", new=" + evt.newValue)
                if (evt.propertyName == "frequency") {
                    sendWifiFrequency(null)
                } else {
                    logConnectionInfo("propertyChange, not concerned evt")
                }
            }
        } catch (e: NumberFormatException) {
            logConnectionInfo("propertyChange, e=$e")
        }
    }

    object SingletonHolder {
        val instance: WifiFrequencyReporter = WifiFrequencyReporter()
    }

    companion object {
        /**
         * Walks the service manager's devices in order and adds every non-PC device. The first PC
         * device ends the walk and is added only if SPP_INSECURE is its only connect state. For
         * example, phone A, then PC B with only SPP_INSECURE, then phone C gives [A, B].
         */
        fun getBtConnectionDevices(): MutableList<String> {
            val dvds: MutableList<String> = ArrayList()
            for (display in WifiRuntime.serviceManager.getDevicesById(emptySet())) {
                if (DeviceType2.PC == display.deviceType) {
                    if (display.connectState.containsKey(ConnectorType.SPP_INSECURE)
                        && display.connectState.size == 1
                    ) {
                        dvds.add(display.dvd)
                    }

                    break
                }
                dvds.add(display.dvd)
            }
            logConnectionInfo("getBtConnectionDevice: $dvds")
            return dvds
        }

        fun sendWifiFrequency(dvdList: List<String>?) {
            logConnectionInfo("sendWifiFrequencyToPc:  $dvdList")
            if (dvdList.isNullOrEmpty()) {
                sendWifiFrequencyMessage(
                    WifiInfoImpl.Holder.instance.frequency,
                    getBtConnectionDevices()
                )
            } else {
                sendWifiFrequencyMessage(WifiInfoImpl.Holder.instance.frequency, dvdList)
            }
        }

        /**
         * Builds one payload from the singleton's current frequency and forwards it to each dvd in
         * turn, so an empty list sends nothing.
         */
        fun sendWifiFrequencyMessage(frequency: Int, dvds: List<String>) {
            logConnectionInfo("sendWifiFrequencyMsg, frequency=$frequency, list=${AddressFormatter.format(dvds)}")
            val payload = JsonObject()
            payload.addProperty(
                "wifi_frequency",
                WifiInfoImpl.Holder.instance.frequency
            )
            for (dvd in dvds) {
                WifiRuntime.messenger.value.forwardError(
                    11016,
                    dvd,
                    "11016",
                    payload.toString()
                )
            }
        }
    }
}
