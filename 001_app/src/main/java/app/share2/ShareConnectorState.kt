/*
 * Holds the tagged logger that ConnectRequestMapper uses for its debug messages.
 */
package app.share2

import app.logging.TaggedLogger

class ShareConnectorState {
    val logger = TaggedLogger("SHARE-CONN", "ShareConnectorV3")
}
