package nfc.pair

import com.oplus.interconnect.share.sdk.data.SharedData

/**
 * The local shared data of the pair: that of the share request handed in, empty before one came.
 */
internal class SessionResultGetter(private val pair: NfcPair) : () -> SharedData {
    override fun invoke(): SharedData = pair.shareRequest?.data ?: SharedData()
}
