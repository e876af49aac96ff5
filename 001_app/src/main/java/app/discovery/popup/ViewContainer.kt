/*
 * Contract for popup scenes: provide a root view, then bind dialog state to it.
 */
package app.discovery.popup

import android.view.View
import ui.dialog.DialogUiState

interface ViewContainer {
    fun getView(): View

    fun bindDevice(state: DialogUiState)
}
