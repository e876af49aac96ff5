package resource

/** One round of a LAN periodic query: the local device name that the query packet carries. */
data class QueryInfo(val deviceName: String)
