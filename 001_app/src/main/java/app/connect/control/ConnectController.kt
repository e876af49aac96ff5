package app.connect.control

import app.device5.DeviceInfo2
import app.device5.RdiMessage
import discoverydata.DialogResult
import discoverydata.DiscoveryViewData
import discoverydata.ErrorCommandResult
import discoverydata.CaltaVoViewData
import app.util2.AsyncDialogCommand
import app.util2.ConnectResultCode
import com.oplus.peldato.model.ConnectViewData

/**
 * Three connect entry points accept a DeviceInfo2, an RdiMessage or a plain address. Each returns
 * a nullable DialogResult, so callers must check for null. verifyConnection is the only suspend
 * member and has to run inside a coroutine; the other members are ordinary calls.
 */
interface ConnectController {

    /**
     * build connect dialog uses the provided result code and ui data.
     *
     * @param resultCode connection result code.
     * @param uiData ui model used to render the connection dialog.
     * @return command that contains the dialog config for the current state.
     */
    fun createConnectDialog(resultCode: ConnectResultCode, uiData: ConnectViewData?): ErrorCommandResult

    /**
     * start connecting to the device.
     *
     * @param device device info to connect to.
     * @param listener listener that handles device selection and dialog events.
     * @return dialog result.
     */
    fun startConnect(device: DeviceInfo2, listener: ConnectActionListener): DialogResult?

    /**
     * connect with device message
     *
     * @param device
     */
    fun connectWithDevice(device: RdiMessage): DialogResult?

    /**
     * connect with device address
     *
     * @param address
     */
    fun connectByAddress(address: String): DialogResult?

    /**
     * get connect state
     *
     */
    fun getConnectState(): DiscoveryViewData?

    /**
     * set connect state info
     *
     * @param state
     */
    fun setConnectState(state: DiscoveryViewData)

    /**
     * set showing state info
     *
     * @param showing
     */
    fun setShowing(showing: Boolean)

    /**
     * reset connect state info
     *
     */
    fun resetConnection()

    /**
     * disconnect service connect
     *
     */
    fun disconnect()

    /**
     * set connect listener
     *
     * @param connectListener
     */
    fun setConnectListener(connectListener: CaltaVoViewData)

    /**
     * release connect resource
     *
     */
    fun release()

    /**
     * verify connection with async dialog command.
     */
    suspend fun verifyConnection(command: AsyncDialogCommand, device: ConnectViewData): Boolean
}
