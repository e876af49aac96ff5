package nfc.share.contract

import app.card.Frame
import nfc.share.ShareOption

/**
 * One stage of an NFC share (ready, sender confirm, receiver confirm, transfer confirm).
 * NfcShareContractProxy runs the stages in order, each within its length in milliseconds, and
 * hands each stage the frames of its message types.
 */
interface DataSource {
    val name: String
    val length: Long

    /** Suspends until the stage can take a frame. */
    suspend fun checkReady(): Boolean

    /** Runs the stage for the given share; true when the share may go on. */
    suspend fun checkAccess(shareOption: ShareOption): Boolean

    /** A frame the peer sent for this stage. */
    fun open(frame: Frame)
}
