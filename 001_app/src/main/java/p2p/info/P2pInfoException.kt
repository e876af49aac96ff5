/*
 * Exception whose type is always P2P_INFO_TYPE, whatever the message.
 */
package p2p.info

class P2pInfoException(message: String) : Exception(message) {
    val type: P2pInfoType = P2pInfoType.P2P_INFO_TYPE
}
