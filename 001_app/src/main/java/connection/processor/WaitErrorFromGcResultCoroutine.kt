package connection.processor

import coroutine.ext.resumeSafely
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun P2pGoConnectProcessor.waitErrorFromGcResultCoroutine(): Any? =
    suspendCancellableCoroutine<Any?> { coroutine ->
        // Polls until either error code is set; a link code of 5002 is not treated as an error.
        while (coroutine.isActive) {
            // conflictErrorCode is checked first, so it wins when both codes are set at once.
            val conflict = conflictErrorCode
            if (conflict != 0) {
                coroutine.resumeSafely(conflict)
                break
            }
            val link = linkErrorCode
            if (link != 0 && link != 5002) {
                coroutine.resumeSafely(link)
                break
            }
        }
    }
