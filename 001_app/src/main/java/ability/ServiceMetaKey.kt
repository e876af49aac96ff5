package ability

/** The manifest meta-data keys under which an app names its services file, one per kind of ability. */
enum class ServiceMetaKey(val metaDataKey: String) {
    PLAIN_SERVICES("ONetPlainServicesLocation"),
    MASK_SERVICES("ONetMaskServicesLocation"),
}
