package ancs

// kind 1 marks a querying payload
class QueryPayload(val serviceId: String, val kind: Int) {
    /**
     * Only kind 1 gets a readable form; other kinds use Object's default toString.
     */
    override fun toString() =
        when (kind) {
            1 -> "QueryingPayload(serviceId='$serviceId')"
            else -> super.toString()
        }
}
