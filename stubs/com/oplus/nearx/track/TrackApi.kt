// Stand-in for the nearx tracking SDK (an analytics service no registry serves): one instance per
// app id, initialised with the app's key and secret; tracked events go to android.util.Log only.
package com.oplus.nearx.track

import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class TrackApi private constructor(val appId: Long) {
    class Config private constructor(val appKey: String, val appSecret: String) {
        class Builder(private val appKey: String, private val appSecret: String) {
            fun build(): Config = Config(appKey, appSecret)
        }
    }

    @Volatile
    var config: Config? = null
        private set

    fun init(config: Config) {
        this.config = config
    }

    fun track(eventGroup: String, eventId: String, properties: JSONObject) {
        Log.d("TrackApi", "app=$appId group=$eventGroup id=$eventId $properties")
    }

    companion object {
        private val instances = ConcurrentHashMap<Long, TrackApi>()

        @JvmStatic
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }

        /** The instance of the app, once one was made; throws before that. */
        @JvmStatic
        fun getInstanceForApp(): TrackApi =
            instances.values.firstOrNull() ?: throw IllegalStateException("TrackApi is not initialised")
    }
}
