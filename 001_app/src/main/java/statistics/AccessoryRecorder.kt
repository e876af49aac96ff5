package statistics

import app.accessory.AccessoryInfo
import datatrans.transport.AccessoryController

/**
 * The accessories the statistics describe, by the id the framework gave them: the one the
 * transport framework holds now, or null once it is gone.
 */
object AccessoryRecorder {
    fun getAccessory(accessoryId: Long): AccessoryInfo? = AccessoryController.getAccessoryInfo(accessoryId)
}
