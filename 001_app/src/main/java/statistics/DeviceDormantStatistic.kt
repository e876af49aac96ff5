/*
 * Counts messages sent and received per address for four transfer kinds. After each update, the
 * whole tally is stored as JSON in private shared preferences.
 */
package statistics

import android.content.Context
import app.di3.ServiceContainer
import app.telemetry.DataTransmissionEvent
import com.google.gson.Gson
import datatrans.logging.DatatransLog as LoggerFac2
import di.definition.DefinitionException
import java.util.concurrent.ConcurrentHashMap

object DeviceDormantStatistic {
    private val TAG = "DeviceDormantStatistic"
    private val PREF_NAME: String = "PeldaToDailyPreferences"
    private val KEY_PROFILE_DATA_EVENT = "profile_data_event"
    val profileData = ConcurrentHashMap<String, ConcurrentHashMap.KeySetView<DataTransmissionEvent, Boolean>>()
    private val contextLazy: Lazy<Context> = lazy {
        ServiceContainer.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Only these four profile ids are counted, and recordProfileData ignores any other id.
     */
    init {
        profileData["msg"] = ConcurrentHashMap.newKeySet<DataTransmissionEvent>()
        profileData["push_msg"] = ConcurrentHashMap.newKeySet<DataTransmissionEvent>()
        profileData["file"] = ConcurrentHashMap.newKeySet<DataTransmissionEvent>()
        profileData["stream"] = ConcurrentHashMap.newKeySet<DataTransmissionEvent>()
    }

    /**
     * The lock stops callers from racing each other during the find-or-create step and the counter
     * increments.
     */
    @Synchronized
    fun recordProfileData(transmitType: Int, profileId: String, address: String) {
        val profileEvents = (profileData.get(profileId)) ?: return

        var found = false
        for (event in profileEvents) {
            if (address == event.profileId) {
                countTransmit(transmitType, event)
                // The count was already updated in place, so adding an event that is already in
                // the set leaves the set unchanged.
                profileEvents.add(event)
                found = true
                break
            }
        }

        if (!found) {
            // An unknown transmit type still creates an event with zero counts for a new address.
            val event = DataTransmissionEvent(address)
            countTransmit(transmitType, event)
            profileEvents.add(event)
        }

        // The data is saved after every call, and apply writes in the background. The context is
        // resolved on first use, which throws DefinitionException if it cannot be found.
        val json = Gson().toJson(profileData)
        contextLazy.value
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PROFILE_DATA_EVENT, json)
            .apply()
    }

    private fun countTransmit(transmitType: Int, event: DataTransmissionEvent) {
        when (transmitType) {
            100 -> event.sendCount++
            101 -> event.receiveCount++
            else -> LoggerFac2.errorWithTag(TAG, "unknown transmitType:$transmitType")
        }
    }
}
