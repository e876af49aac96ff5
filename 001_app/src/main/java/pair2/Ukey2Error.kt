package pair2

/**
 * A failed UKey2 key exchange, with the pairing error code it is reported under.
 */
class Ukey2Error(code: Int, message: String?) : PairChannel(code, message)
