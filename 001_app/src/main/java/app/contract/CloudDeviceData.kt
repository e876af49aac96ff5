/*
 * Groups an optional PgyClientInfo with the list of cloud device items.
 */
package app.contract

data class CloudDeviceData(val pgyClientInfo: PgyClientInfo?,
                           val devices: List<CloudDeviceItem>)
