/*
 * Pairs an EIR discovery with the session options that started it.
 */
package app.blr

import app.request.BeaconSession

data class EirDiscoveryTask(val options: BeaconSession)
