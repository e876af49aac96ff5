package nfc.pair

import app.share2.ShareConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection

/**
 * The filter interface use to find out same [CompatScpRemoteConnection] with
 * nfc-pairing [ShareConnection]
 * */
interface ConnectionFilter {

    fun acceptDevice(shareConnect: ShareConnection): Boolean

    /**
     * True when this connection belongs to the same peer as the device that acceptDevice took.
     */
    fun acceptConnection(connection: CompatScpRemoteConnection): Boolean
}
