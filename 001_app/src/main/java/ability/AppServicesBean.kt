/*
 * Accumulates, per package, ability bits gathered from service profiles, keeping plain and mask
 * abilities in separate bitmasks; toString reports them alongside the given mask and app id.
 */
package ability

/**
 * the bean to parse and disassemble the service location of the apps
 */
class AppServicesBean(val packageName: String?, var sAbilityMask: Int) {
    var maskAbility = 0
    var plainAbility = 0
    var appId = 0

    fun mergeProfile(serviceProfile: ServiceProfile) {
        // Profiles under any other key are ignored. Each accepted profile overwrites appId, so the
        // last one merged wins.
        when (serviceProfile.metaDataKey) {
            "ONetPlainServicesLocation" -> {
                plainAbility = plainAbility or serviceProfile.intAbility
                appId = serviceProfile.appId
            }
            "ONetMaskServicesLocation" -> {
                maskAbility = maskAbility or serviceProfile.intAbility
                appId = serviceProfile.appId
            }
            else -> {}
        }
    }

    override fun toString(): String {
        return "AppServicesBean{packageName=$packageName, maskAbility=$maskAbility, plainAbility=$plainAbility, sAbilityMask=$sAbilityMask, appId=$appId}"
    }

}
