/*
 * Declares one factory method that produces a RawConnectionManager.
 */
package connection.raw

interface RawConnectionManagerBuilder {

    fun build(): RawConnectionManager
}
