package app.viewdata

import app.device5.DeviceInfo2
import app.connect.control.ConnectActionListener

// Cache entry for view data processing
data class ViewDataCache(
    val baseViewData: DeviceInfo2,
    val dialogEventCallback: ConnectActionListener
)
