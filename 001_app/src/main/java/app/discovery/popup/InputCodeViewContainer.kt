/*
 * Builds the input-code popup, which collects a numeric code from an on-screen keypad and hands it
 * to the confirm reference. It implements ViewContainer directly and inflates its own binding
 * instead of using SingleDeviceViewContainer. getView installs the keypad listeners, so it must
 * run before any input arrives. Digits are kept in codeBuffer, and once the buffer reaches the
 * code length the code is submitted once and the verifying flag is set. A later bindDevice with
 * DEVICE_AUTHENTICATION_FAILED clears the buffer and the flag so the user can type again.
 */
package app.discovery.popup

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RequiresApi
import app.common.AppUtils
import app.device5.DeviceInfo2.DeviceType2
import app.device5.ProtocolDeviceViewData
import app.dialog.devicediscovery.DialogConfirmReference
import app.dialog.devicediscovery.DialogDismissReference
import utils.CommonUtils
import com.garberex.appcompat.lockview.COUINumericKeyboard
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.databinding.DiscoveryTvnetInputcodeBinding
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import log2.UiLog
import ui.dialog.DialogUiState
import ui.dialog.DialogUiStateUtil
import java.util.Locale
import kotlin.math.max

/**
 * view container for input code scene
 */
@RequiresApi(Build.VERSION_CODES.Q)
class InputCodeViewContainer(
    activity: DialogActivity,
    confirmReference: DialogConfirmReference,
    dismissReference: DialogDismissReference
) : ViewContainer {
    private var viewInitialized: Boolean = false
    /**
     * The confirm reference is kept as a function of an Int and a String, and it receives the
     * finished code.
     */
    private val codeCallback: (Int, String) -> Unit = confirmReference
    private val dismissCallback: () -> Unit = dismissReference
    private val binding: DiscoveryTvnetInputcodeBinding = DiscoveryTvnetInputcodeBinding.inflate(
        LayoutInflater.from(activity)
    )
    /**
     * Holds the digits typed so far, and binding.codeInput is redrawn from it after each change.
     */
    private val codeBuffer: StringBuilder = StringBuilder("")
    /**
     * Set when a complete code is sent and cleared only by the authentication-failed branch of
     * bindDevice, so it blocks a second submission and blocks deletions.
     */
    private var verifying: Boolean = false

    override fun getView(): View {
        return if (viewInitialized) {
            binding.root
        } else {
            viewInitialized = true
            // The keypad's right key is styled as delete, and onClickRight below gives it that
            // effect.
            binding.keyboard.setRightStyle(binding.keyboard.mDeleteStyle)
            binding.hintText.setOnClickListener {
                dismissCallback()
            }
            binding.keyboard.setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
                override fun onClickNumber(id: Int) {
                    UiLog.logDebugTagged("InputCodeViewContainer", "click input code: $id")
                    // Digits beyond getCodeNum are dropped. With a length of 4, a fifth tap
                    // changes nothing.
                    if (codeBuffer.length < binding.codeInput.getCodeNum()) {
                        codeBuffer.append(String.format(Locale.getDefault(),
                            "%d", id))
                        binding.codeInput.setText(codeBuffer)
                    }
                    // After 1, 2, 3 and 4 are tapped, the buffer is 1234 and the callback fires
                    // once with 0 and that code; further taps are stopped by the verifying flag.
                    if (codeBuffer.length == binding.codeInput.getCodeNum() && verifying.not()) {
                        verifying = true
                        binding.subtitleText.text = binding.root.context.resources.getString(
                            R.string.oaf_discovery_verify_process)
                        codeCallback.invoke(0, codeBuffer.toString())
                    }
                }

                override fun onClickRight() {
                    // Does nothing on an empty buffer or while a code is being verified, which
                    // keeps the submitted code fixed.
                    if (codeBuffer.isEmpty() || verifying) {
                        return
                    }
                    codeBuffer.deleteCharAt(codeBuffer.length - 1)
                    binding.codeInput.setText(codeBuffer)
                }

                override fun onClickLeft() {
                    // do nothing
                }
            })
            binding.root
        }
    }

    /**
     * Only protocol and QR-code devices are shown here, while plugin and unknown types are only
     * logged.
     */
    override fun bindDevice(state: DialogUiState) {
        val deviceInfo = DialogUiStateUtil.getViewData(state)
        UiLog.logDebugTagged("InputCodeViewContainer",
            "show dialog view, device type: ${deviceInfo.deviceType}")
        when(deviceInfo.deviceType) {
            DeviceType2.PROTOCOL_DEVICE, DeviceType2.QR_CODE_DEVICE -> {
                val data = deviceInfo.protocolDeviceViewData
                // After a failed check, the buffer and the displayed code are cleared and
                // verifying is reset before the shake and a single vibration (100 ms wait, 200 ms
                // buzz).
                if (data.dialogState == ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_FAILED) {
                    codeBuffer.delete(0, max(0, codeBuffer.length))
                    binding.codeInput.setText(codeBuffer)
                    verifying = false
                    CommonUtils.shakeView(binding.subtitleText)
                    val vibrator = binding.root.context.getSystemService(
                        Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(longArrayOf(100, 200), -1)
                }
                // The title and subtitle are replaced on every call, which also overwrites the
                // verify-in-progress subtitle that was set when the code was submitted.
                binding.titleText.text = data.dialogTitle
                binding.subtitleText.text = data.dialogDescription
                binding.titleText.text = AppUtils.wrapBidiText(
                    binding.titleText.text)
                binding.subtitleText.text = AppUtils.wrapBidiText(
                    binding.subtitleText.text)
            }
            DeviceType2.PLUGIN_DEVICE -> {
                UiLog.logWarningTagged("InputCodeViewContainer", "plugin device not show here")
            }
            else -> UiLog.logWarningTagged("InputCodeViewContainer", "unknown device type")
        }
    }
}
