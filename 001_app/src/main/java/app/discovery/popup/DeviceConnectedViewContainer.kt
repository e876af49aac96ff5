/*
 * Builds the popup scene shown once a single device has connected or failed to connect, reusing
 * the layout and helpers inherited from SingleDeviceViewContainer. getView sets up the buttons
 * once, and bindDevice is then called with each DialogUiState to fill in the title, description
 * and button text. It picks a branch from the device type that DialogUiStateUtil extracts: plugin
 * devices go through showPluginDevice, while protocol and QR-code devices go through
 * showProtocolImage. Connection failures add a shake animation and one vibration.
 */
package app.discovery.popup

import android.content.Context
import android.os.Vibrator
import android.view.View
import app.common.AppUtils
import app.device5.DeviceInfo2.DeviceType2
import app.device5.ProtocolDeviceViewData
import app.dialog.devicediscovery.DialogConfirmReference
import app.dialog.devicediscovery.DialogDismissReference
import utils.CommonUtils
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import log2.UiLog
import kotlinx.coroutines.CoroutineScope as f_2
import ui.dialog.DialogUiState
import ui.dialog.DialogUiStateUtil

/**
 * view container for single device scene
 */
class DeviceConnectedViewContainer(
    activity: DialogActivity,
    confirmReference: DialogConfirmReference,
    dismissCallback: DialogDismissReference,
    onCancel: () -> Unit,
    scope: f_2,
) : SingleDeviceViewContainer(activity, confirmReference, dismissCallback, onCancel, scope) {
    /**
     * Keeps the dismiss reference as a plain function so the large button can call it directly.
     */
    private val dismissCallback: () -> Unit = dismissCallback

    override fun getView(): View {
        // viewInitialized is inherited, so the first call configures the binding and every later
        // call returns the same root without registering the click listener again.
        return if (viewInitialized) {
            binding.root
        } else {
            viewInitialized = true
            binding.informationLevel.buttonSingleSmall.visibility = View.GONE
            // Only the large single button stays visible in this scene, and tapping it calls
            // dismissCallback, not onCancel or the confirm reference.
            binding.informationLevel.buttonSingleLarge.visibility = View.VISIBLE
            binding.informationLevel.twoButtonLevel.visibility = View.GONE
            binding.informationLevel.buttonSingleLarge.setOnClickListener { dismissCallback() }
            binding.root
        }
    }

    /**
     * Fills the views from the state, so getView must already have run for the button layout to be
     * right.
     */
    override fun bindDevice(state: DialogUiState) {
        val deviceInfo = DialogUiStateUtil.getViewData(state)
        when(deviceInfo.deviceType) {
            DeviceType2.PLUGIN_DEVICE -> {
                val data = deviceInfo.pluginViewData
                UiLog.logDebugTagged("DeviceConnectedViewContainer", "show plugin device view")
                binding.informationLevel.descriptionTextView.text = data.dialogTitle
                binding.informationLevel.descriptionSubTextView.text = data.drawableDes.description
                // Wrapping runs only after the raw title and description are set, because it reads
                // the text back from the views.
                binding.informationLevel.descriptionTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionTextView.text)
                binding.informationLevel.descriptionSubTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionSubTextView.text)
                // The large button is relabelled only when dialogState equals 2; otherwise it
                // keeps whatever text it already had.
                if (data.dialogState == 2){
                    binding.informationLevel.buttonSingleLarge.text = data.primaryButtonDescription
                }
                showPluginDevice(data)
            }
            DeviceType2.PROTOCOL_DEVICE, DeviceType2.QR_CODE_DEVICE -> {
                val data = deviceInfo.protocolDeviceViewData
                showProtocolImage(data)
                binding.informationLevel.descriptionTextView.text = data.dialogTitle
                binding.informationLevel.descriptionSubTextView.text = data.dialogDescription
                // A failed pair connection whose SSID comparison was false shows the resource
                // string in place of the supplied description.
                if (data.ssidCompareResult.not() &&
                    data.dialogState == ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_FAILED) {
                    binding.informationLevel.descriptionSubTextView.text =
                        binding.root.resources.getString(
                            R.string.oaf_grant_permission_ssid_description
                        )
                }
                val buttonText = data.primaryButtonDescription
                // An empty primaryButtonDescription falls back to the cancel string, so the button
                // is never left blank.
                binding.informationLevel.buttonSingleLarge.text = buttonText.ifEmpty {
                    binding.root.resources.getString(R.string.oaf_grant_permission_cancel)
                }
                // Wrapping comes after the SSID override, so the replacement description is
                // wrapped as well.
                binding.informationLevel.descriptionTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionTextView.text)
                binding.informationLevel.descriptionSubTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionSubTextView.text)
                CommonUtils.fadeIn(binding.informationLevel.root)
                // Either failure state, pair-connected or data-connected, triggers the feedback,
                // which is separate from the text changes above.
                if (data.dialogState == ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_FAILED ||
                    data.dialogState == ProtocolDeviceViewData.DialogState.DEVICE_DATA_CONNECTED_FAILED) {
                    CommonUtils.shakeView(binding.informationLevel.descriptionSubTextView)
                    val vibrator = binding.root.context.getSystemService(
                        Context.VIBRATOR_SERVICE) as Vibrator
                    // The pattern waits 100 ms and then vibrates for 200 ms, and a repeat index of
                    // -1 plays it only once.
                    vibrator.vibrate(longArrayOf(100, 200), -1)
                }
            }
            else -> UiLog.logWarningTagged("DeviceConnectedViewContainer", "unknown device type")
        }
    }
}
