/*
 * Maps a small P2P failure code to a ConnectorException code: the default 6 gives 315, 3 gives
 * 212, and unlisted codes give 316.
 */
package app.pad

import connection.connector.ConnectorException

class P2pConnectFailedException(message: String = "P2p connect failed.", code: Int = 6) :
    ConnectorException(
        when (code) {
            1 -> 214
            2 -> 216
            3 -> 212
            4 -> 209
            5 -> 203
            6 -> 315
            7 -> 311
            8 -> 500
            else -> 316
        }, message
    )
