/*
 * Instances throw NullPointerException whenever their hash code is requested.
 */
package hashing

class ChecksumStub {
    override fun hashCode(): Int = throw NullPointerException()
}
