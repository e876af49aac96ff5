package pair

import app.pair.error.PairConflictError
import app.pair.error.UserUnpairError
import pair2.PairChannel

/**
 * The reason byte of a pairing cancel notice (type 37) and the error it stands for on either side:
 * the sender maps its cause to a code by the error's code, the receiver fails its pairing with a
 * fresh error of that code. A cause with no entry of its own (any but the pairing conflict that the
 * provider cancels on) goes as the default code.
 */
internal enum class NotifyCancelCode(val code: Byte, private val create: () -> PairChannel) {
    CODE_NOTIFY_CANCEL_DEFAULT(0, { UserUnpairError("peer cancelled the pairing") }),
    CODE_NOTIFY_CANCEL_CONFLICT(1, { PairConflictError() });

    val error: PairChannel get() = create()
}
