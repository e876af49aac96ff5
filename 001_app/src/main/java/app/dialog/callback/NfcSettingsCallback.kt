package app.dialog.callback

import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment

/**
 * Implemented by the NFC settings screens (NfcSettingsActivity, SupportAppActivity); their
 * fragments call it to show a full-screen panel in a bottom sheet.
 */
interface NfcSettingsCallback {
    fun showPanel(fullScreenPanelFragment: FullScreenPanelFragment)
}
