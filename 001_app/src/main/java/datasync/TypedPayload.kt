/*
 * Contract that pairs a payload object with a string type value.
 */
package datasync

interface TypedPayload {
    val type: String
    val payload: Any
}
