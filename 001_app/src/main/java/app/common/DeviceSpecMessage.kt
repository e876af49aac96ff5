package app.common

import advertising.IntervalType
import advertising.params.AdvertiseInterval

/**
 * Interval of a service advertisement's parameters as the advertiser's interval type (same levels).
 */
object DeviceSpecMessage {
    fun toAdvertiseInterval(interval: AdvertiseInterval): IntervalType = IntervalType.valueOf(interval.name)
}
