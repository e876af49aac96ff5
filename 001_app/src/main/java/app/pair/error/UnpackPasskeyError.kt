package app.pair.error

import pair2.PairChannel

/**
 * unpack passkey error
 *
 */
internal class UnpackPasskeyError : pair2.PairChannel(125, "Unpack bluetooth passkey failed.")
