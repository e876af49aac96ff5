/*
 * Delegates loading a cloud device item by id to QuavaFenPgyClient.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient

private suspend fun loadCloudDeviceItem(deviceId: String) =
    QuavaFenPgyClient.loadCloudDeviceItem(deviceId)
