package ability

/**
 * the location of appId and ability related in each service bean
 */
data class ServiceProfile(val metaDataKey: String, var appId: Int = 0, var intAbility: Int = 0)
