package hex

import app.hex.hexToBytes as appHexToBytes
import app.hex.maskIdentifier as appMaskIdentifier

/** app.hex's helpers in the extension form, for callers that import them from this package. */
fun String?.hexToBytes(): ByteArray = appHexToBytes()

fun String?.maskIdentifier(): String = appMaskIdentifier()
