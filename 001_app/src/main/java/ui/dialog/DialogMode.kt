package ui.dialog

/**
 * What the discovery dialog shows: nothing yet, one found device, several found devices, one
 * device past discovery (confirming, connecting, done), or the dialog being cancelled.
 */
enum class DialogMode {
    INIT,
    SINGLE_DEVICE_DISCOVERY,
    MULTIPLE_DEVICE_DISCOVERY,
    SINGLE_DEVICE_CONFIRMED,
    DIALOG_CANCEL
}
