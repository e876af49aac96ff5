package connparam

/**
 * The connection parameters that accessories have announced, as text, by accessory id and then by
 * channel type. Callers lock the store while they read or change it.
 */
class ConnectionParamStore private constructor() {
    val paramsMap: MutableMap<Long, MutableMap<Int, String>> = HashMap()

    companion object {
        private val instance = ConnectionParamStore()

        @JvmStatic
        fun getInstance(): ConnectionParamStore = instance
    }
}
