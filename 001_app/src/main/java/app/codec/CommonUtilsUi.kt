package app.codec

import app.device6.UiIpcBroadcastUtil
import com.oplus.peldato.model.ConnectViewData

/**
 * Members of CommonUtils that reach the dialog process, kept beside it so that CommonUtils builds
 * on its own.
 */

/** Raises a UI action (allow_connect, connect_fail, ...) in the dialog process, with its data if any. */
fun CommonUtils.dispatchUiAction(action: String, connectData: ConnectViewData?) =
    UiIpcBroadcastUtil.sendToUiProcess(UiIpcBroadcastUtil.contextLazy.value, action, connectData)
