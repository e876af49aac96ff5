/*
 * Wraps one BeaconPacket as the options of an advertising task.
 */
package app.blr

import app.request.BeaconPacket

data class EirAdvertiseTask(val options: BeaconPacket)
