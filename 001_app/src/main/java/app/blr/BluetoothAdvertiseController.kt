/*
 * Stops BR advertising for one client. The client's task is dropped first, then each pending
 * record's beforeStopAdvertise hook runs, and only then is the shared EIR advertiser stopped.
 */
package app.blr

import app.advertise.EirAdvertiser as BrAdvertiser
import java.util.concurrent.ConcurrentHashMap
import app.log3.BeaconLog
import app.request.BeaconClient
import app.request.StopAdvOptions
import app.checks.AdvertiseCheck as ServiceRecord

class BluetoothAdvertiseController constructor(advertiser: BrAdvertiser) {
    internal val eirAdvertiser: BrAdvertiser = advertiser
    internal val pendingTasks = ArrayList<ServiceRecord>()
    internal val advertiseTasks =
        ConcurrentHashMap<BeaconClient, EirAdvertiseTask>()

    /**
     * The hashCode tag pairs the In and Out log lines of one call. The first hook that fails is
     * logged and its failure returned at once. By then the client's task is already removed, but
     * the advertiser keeps running. With no pending records, the method goes straight to stopping
     * the advertiser.
     */
    fun stopAdvertise(options: StopAdvOptions): Result<Boolean> {
        val superTag = hashCode()
        val advStopParams = options.beaconClient
        BeaconLog.logInfoTagged(
            "BluetoothAdvertiser",
            "-- BEA-ADV -- stopAdvertise br In($superTag). client=" + advStopParams.describe()
        )
        advertiseTasks.remove(advStopParams)
        for (task in pendingTasks) {
            task.beforeStopAdvertise().onFailure {
                BeaconLog.logErrorTagged(
                    "BluetoothAdvertiser",
                    "-- BEA-ADV -- beforeStopAdvertise Failed. message=" + it.message
                )
                return Result.failure(it)
            }
        }
        // This stops the whole advertiser, not only the requesting client's advertising.
        eirAdvertiser.stopAdvertise()
        return Result.success(true.also {
            BeaconLog.logInfoTagged(
                "BluetoothAdvertiser",
                "-- BEA-ADV -- stopAdvertise Out($superTag). client=" + advStopParams.describe()
            )
        })
    }

}
