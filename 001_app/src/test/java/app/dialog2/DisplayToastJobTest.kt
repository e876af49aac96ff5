package app.dialog2

import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.device5.ProtocolDeviceViewData.DialogState
import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The toast that the discovery dialog shows when it is cancelled (DialogViewModel.onCancelClick runs this job with
 * the device's connector type as mode): pairing says "connecting", verifying says "verifying", and in the
 * network-sharing mode (6) the messages of the net sharing; an authentication state outside that mode shows
 * nothing, and one dialog shows one toast at most.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DisplayToastJobTest {

    private fun device(state: DialogState) = DeviceInfo2.newBuilder()
        .setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE)
        .setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(state))
        .build()

    /** How many toasts a fresh dialog shows for each (state, mode) in turn, and the text of the last one. */
    private fun toasts(vararg steps: Pair<DialogState, Int>): Pair<Int, String?> {
        val viewModel = DialogViewModel()
        val before = ShadowToast.shownToastCount()
        steps.forEach { (state, mode) -> DisplayToastJob(device(state), mode, viewModel).run() }
        val shown = ShadowToast.shownToastCount() - before
        return shown to (if (shown > 0) ShadowToast.getTextOfLatestToast() else null)
    }

    @Test
    fun eachCancelledStateShowsItsMessageOncePerDialog() {
        assertEquals(1 to "Connecting…", toasts(DialogState.DEVICE_PAIR_PROCESS to 0, DialogState.DEVICE_AUTHENTICATION_PROCESS to 0))
        assertEquals(1 to "Verifying…", toasts(DialogState.DEVICE_AUTHENTICATION_PROCESS to 0))
        assertEquals(1 to "Sharing the network…", toasts(DialogState.DEVICE_AUTHENTICATION_PROCESS to 6))
        assertEquals(1 to "Network sharing cancelled",
            toasts(DialogState.DEVICE_AUTHENTICATION to 0, DialogState.DEVICE_AUTHENTICATION_FAILED to 6))
        assertEquals(1 to "Network sharing cancelled", toasts(DialogState.DEVICE_PAIR_PROCESS to 6))
        assertEquals(0 to null, toasts(DialogState.DEVICE_DISCOVERY to 0, DialogState.DEVICE_AUTHENTICATION to 0))
    }
}
