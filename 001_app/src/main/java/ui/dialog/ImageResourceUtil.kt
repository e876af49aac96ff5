/*
 * Picks the image path a ProtocolDeviceViewData should show for the current theme.
 */
package ui.dialog

import app.device5.ProtocolDeviceViewData

/**
 * In dark mode an empty dark name falls back to the light name; light mode never uses the dark
 * name.
 */
fun resolveImageResourceName(
    data: ProtocolDeviceViewData,
    isDarkMode: Boolean
): String {
    val imageResource = data.imageResource
    return if (isDarkMode) {
        imageResource.resourceNameDark.ifEmpty { imageResource.resourceName }
    } else {
        imageResource.resourceName
    }
}

/** The function above in the object form that its callers use. */
object ImageResourceUtil {
    @JvmStatic
    fun resolveImageResourceName(data: ProtocolDeviceViewData, isDarkMode: Boolean): String =
        ui.dialog.resolveImageResourceName(data, isDarkMode)
}
