// Stand-in for the seedling (card) SDK, a vendor library no registry serves: one card that the
// system shows for this app, named by its service id.
package com.oplus.pantanal.seedling.bean

class SeedlingCard(val serviceId: String, val host: SeedlingHostEnum? = null) {
    companion object {
        @JvmStatic
        fun build(serviceId: String): SeedlingCard = SeedlingCard(serviceId)
    }
}
