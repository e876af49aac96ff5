package pair2

/**
 * The message types of the certificate (Sigma) key exchange that CryptographyGenerator runs:
 * the seeker's 0x41 opens it, Sigma messages 0x43 to 0x46 follow, the encrypted finals 0x47 and
 * 0x48 close it. The pair message scheduler routes these codes to the key-based phase.
 */
enum class GpsContract(val code: Byte) {
    MESSAGE_SIGMA_CLIENT_INIT(0x41),
    MESSAGE_SIGMA_SERVER_INIT(0x42),
    MESSAGE_SIGMA_CLIENT_MSG1(0x43),
    MESSAGE_SIGMA_SERVER_MSG2(0x44),
    MESSAGE_SIGMA_CLIENT_MSG3(0x45),
    MESSAGE_SIGMA_SERVER_MSG4(0x46),
    MESSAGE_SIGMA_CLIENT_FINISH(0x47),
    MESSAGE_SIGMA_SERVER_FINISH(0x48);

    val value: Byte get() = code
}
