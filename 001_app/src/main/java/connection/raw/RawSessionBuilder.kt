package connection.raw

/**
 * Factory whose build returns a RawSession implementation.
 */
interface RawSessionBuilder {
    fun build(): RawSession
}
