/*
 * Builds the popup scene shown while a single device is still connecting, reusing the inherited
 * SingleDeviceViewContainer layout. getView shows only the small button and ties it to the dismiss
 * reference, and bindDevice fills the texts from the DialogUiState. The branch depends on the
 * device type, plugin or protocol/QR-code, just as in the connected scene, but there is no failure
 * feedback here.
 */
package app.discovery.popup

import android.content.Context
import android.view.View
import app.common.AppUtils
import app.device5.DeviceInfo2.DeviceType2
import app.dialog.devicediscovery.DialogConfirmReference
import app.dialog.devicediscovery.DialogDismissReference
import utils.CommonUtils
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import log2.UiLog
import kotlinx.coroutines.CoroutineScope as f_2
import ui.dialog.DialogUiState
import ui.dialog.DialogUiStateUtil

class DeviceConnectingViewContainer(
    activity: DialogActivity,
    confirmReference: DialogConfirmReference,
    dismissCallback: DialogDismissReference,
    onCancel: () -> Unit,
    scope: f_2
) : SingleDeviceViewContainer(activity, confirmReference, dismissCallback, onCancel, scope) {
    /**
     * Keeps the activity as a Context so the plugin branch can resolve the cancel string.
     */
    private val context: Context = activity
    private val dismissCallback: () -> Unit = dismissCallback
    /**
     * The layout is configured only on the first call, and later calls reuse the root and its
     * single listener.
     */
    override fun getView(): View {
        return if (viewInitialized) {
            binding.root
        } else {
            viewInitialized = true
            binding.informationLevel.buttonSingleSmall.visibility = View.VISIBLE
            binding.informationLevel.buttonSingleLarge.visibility = View.GONE
            binding.informationLevel.twoButtonLevel.visibility = View.GONE
            // The small button calls dismissCallback, so cancelling a connection in progress goes
            // through the dismiss reference.
            binding.informationLevel.buttonSingleSmall.setOnClickListener { dismissCallback() }
            binding.root
        }
    }

    override fun bindDevice(state: DialogUiState) {
        val deviceInfo = DialogUiStateUtil.getViewData(state)
        when(deviceInfo.deviceType) {
            DeviceType2.PLUGIN_DEVICE -> {
                val data = deviceInfo.pluginViewData
                UiLog.logDebugTagged("DeviceConnectingViewContainer", "show plugin device view")
                binding.informationLevel.descriptionTextView.text = data.dialogTitle
                binding.informationLevel.descriptionSubTextView.text = data.drawableDes.description
                binding.informationLevel.descriptionTextView.text = AppUtils.wrapBidiText(
                    binding.informationLevel.descriptionTextView.text)
                binding.informationLevel.descriptionSubTextView.text = AppUtils.wrapBidiText(
                    binding.informationLevel.descriptionSubTextView.text)
                // Plugin devices always get the cancel label and never read a button description
                // from their data.
                binding.informationLevel.buttonSingleSmall.text = context.getString(
                    R.string.oaf_grant_permission_cancel)
                showPluginDevice(data)
            }
            DeviceType2.PROTOCOL_DEVICE, DeviceType2.QR_CODE_DEVICE -> {
                val data = deviceInfo.protocolDeviceViewData
                showProtocolImage(data)
                binding.informationLevel.descriptionTextView.text = data.dialogTitle
                binding.informationLevel.descriptionSubTextView.text = data.dialogDescription
                val buttonText = data.primaryButtonDescription
                // An empty primaryButtonDescription falls back to the cancel string.
                binding.informationLevel.buttonSingleSmall.text = buttonText.ifEmpty {
                    binding.root.resources.getString(
                        R.string.oaf_grant_permission_cancel)
                }
                // Wrapping reads back text that has already been assigned, so it has to follow the
                // raw assignments.
                binding.informationLevel.descriptionTextView.text = AppUtils.wrapBidiText(
                    binding.informationLevel.descriptionTextView.text)
                binding.informationLevel.descriptionSubTextView.text = AppUtils.wrapBidiText(
                    binding.informationLevel.descriptionSubTextView.text)
                // Unlike the connected scene, there is no shake or vibration for any dialogState.
                CommonUtils.fadeIn(binding.informationLevel.root)
            }
            else -> UiLog.logWarningTagged("DeviceConnectingViewContainer", "unknown device type")
        }
    }
}
