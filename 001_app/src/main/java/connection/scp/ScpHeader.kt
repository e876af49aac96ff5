/*
 * Describes an SCP packet header: a main header with flags, types and payload length, followed by
 * optional extension headers. Extension headers form a singly linked chain. MainHeader.nextHeader
 * points to the first one, and each Header2 points to the next through get/setNextHeader.
 * FragmentHeader is one kind of link and holds the fragment number, a more-fragments flag and an
 * identification.
 */
package connection.scp

data class ScpHeader constructor(val main: MainHeader) {

    data class MainHeader(
        val version: UByte,
        val serviceType: UByte,
        val payloadType: UByte,
        var isPayloadEncrypted: Boolean,
        val isServer: Boolean,
        val structType: UByte,
        var payloadLength: UInt,
        val isHello: Boolean,
        val isCrcEnable: Boolean,
        val crc: UInt = 0.toUInt(),
        val agentAddress: String,
        var nextHeader: Header2? = null
    )

    interface Header2 {
        fun getHeaderNumber(): UByte
        fun getNextHeader(): Header2?
        fun setNextHeader(nextHeader: Header2)
    }

    /**
     * nextHeader and the header length and number are constructor properties, so they take part in
     * data-class equality and copy even though they are private.
     */
    data class FragmentHeader(

        val fragmentNumber: UByte,
        val moreFragment: Boolean,
        val identification: String,
        private var nextHeader: Header2? = null,
        private val currentHeaderLength: UByte = 0x6.toUByte(),
        private val currentHeaderNumber: UByte = 0x01.toUByte()
    ) : Header2 {

        /**
         * Replaces any link already set, which drops the rest of the old chain from this header.
         */
        override fun setNextHeader(nextHeader: Header2) {
            this.nextHeader = nextHeader
        }

        override fun getHeaderNumber(): UByte = currentHeaderNumber

        override fun getNextHeader(): Header2? = nextHeader
    }
}
