/*
 * Immutable snapshot of the dialog's mode, device entries and permission-dialog flag.
 */
package ui.dialog

import app.device5.DeviceInfo2

data class DialogUiState(
    val condition: DialogMode = DialogMode.INIT,
    val viewDataList: MutableList<DeviceInfo2> = mutableListOf(),
    val displayLocationAndWlanPermissionDialog: Boolean = false
)
