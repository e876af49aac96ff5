package devicemanagement

/**
 * One change to a device model: what happened to it and the request that carries the new values.
 */
interface DeviceInfoUpdate<T> {
    val type: UpdateType
    val data: UpdateRequest<T>

    enum class UpdateType { ADD, UPDATE, DELETE }

    /** A change keyed by device id, applied to the stored record (null when there is none yet). */
    interface UpdateRequest<T> {
        val id: String?

        fun applyUpdate(record: T?): T
    }
}
