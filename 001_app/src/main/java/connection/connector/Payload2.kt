/*
 * Pairs a type byte with a byte array, and overrides equality, hashing and printing to use the
 * array's contents.
 */
package connection.connector

data class Payload2(val type: Byte, val data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A data class compares arrays by reference by default, so two payloads of type 1 holding
        // separate [1, 2] arrays would differ; contentEquals makes them equal.
        if (javaClass != other?.javaClass) return false

        other as Payload2

        if (type != other.type) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Uses 31 * type + contentHashCode so that content-equal payloads hash alike.
     */
    override fun hashCode(): Int {
        var result = type.toInt()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String = "Payload(type=$type, data=${data.contentToString()})"
}
