package ability

import java.util.concurrent.ConcurrentHashMap

/**
 * The abilities of this device: every app's services, keyed by app id, and the union of their
 * ability bits. refresh() recomputes the union after the map changes.
 */
class DeviceServicesBean {
    var allAppServicesMap: ConcurrentHashMap<Int, AppServicesBean> = ConcurrentHashMap()
    var maskAbility = 0
    var plainAbility = 0

    fun refresh() {
        var mask = 0
        var plain = 0
        for (bean in allAppServicesMap.values) {
            mask = mask or bean.maskAbility
            plain = plain or bean.plainAbility
        }
        maskAbility = mask
        plainAbility = plain
    }
}
