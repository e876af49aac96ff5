/*
 * Acts as the coroutine exception handler for one NfcPair and turns any uncaught failure into a
 * final failed pairing. It completes the pending share request with result code 99, counts the
 * failure, unregisters the WLAN receiver, cancels the pair's scope and closes its connection. It
 * then maps the exception type to a report code and user-cancel flag, builds an ActionResult from
 * the pair state and passes it to onComplete. The mutex and resume channel are torn down only
 * after onComplete has run.
 */
package nfc.pair

import com.oplus.interconnect.share.sdk.InternalSealedResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.cancel
import nfc.error.SameActionNfcException
import nfc.error.UserCancelNfcException
import nfc.error.UserRejectNfcException
import nfc.error.WifiDisabledNfcException
import nfc.state.WaitingFlag
import nfc.statistics.NearConnectReporter
import nfc.statistics.NfcStatistics
import nfc.statistics.NfcStatisticsCounters
import nfc.strategy.ActionResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PairExceptionHandler(
    private val nfcPair: NfcPair
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, error: Throwable) {
        val session = nfcPair
        val currentState = session.pairState
        session.logger.error("NFC pair failed, msg: ${error.message}", null)
        session.shareRequest?.sealedResultDeferred?.complete(
            Result.success(
                InternalSealedResult(
                    99,
                    "share failure",
                )
            )
        )

        NfcStatisticsCounters.getInstance().failureCount++

        // 取消监听
        session.unregisterWlanReceiver()

        // Cancelling the scope does not stop this handler, which is not suspending and goes on to
        // report and complete.
        session.scope.cancel(null)
        currentState.connection?.close()

        // 上报埋点
        // 是否用户主动触发
        var userCancelFlag = 0
        // Any exception not listed keeps -1006 and flag 0. For example, UserRejectNfcException
        // gives -1005 with flag 1, and WifiDisabledNfcException gives -1003 with flag 0.
        var errorCode = -1006
        when (error) {
            is UserCancelNfcException -> {
                userCancelFlag = 1
                errorCode = -1004
            }
            is UserRejectNfcException -> {
                userCancelFlag = 1
                errorCode = -1005
            }
            is SameActionNfcException -> {
                errorCode = -1001
            }
            is WifiDisabledNfcException -> {
                errorCode = -1003
            }
        }

        val errorDesc = "recordException, server pairing V2, cancel code=$errorCode, " +
            "err=${error.message}"
        session.logger.error(errorDesc)
        NfcStatistics.reportUploadFailure(errorCode)

        NfcStatisticsCounters.getInstance().userCancelFlag = userCancelFlag

        NearConnectReporter.reportNearConnectSwitch(errorCode)
        WaitingFlag.instance.waiting = false

        val result = ActionResult(
            false,
            currentState.pairedNfcEvent,
            currentState.nfcEventRole,
            currentState.remoteDeviceId,
            currentState.metisRelay,
            throwable = error,
            nfcEventResponse = currentState.nfcData?.nfcEventResponse,
            encodeComplete = session.resumeChannel,
            shareOperationEntity = session.shareRequest
        )
        // onComplete receives resumeChannel as encodeComplete before that channel is cancelled
        // below.
        session.onComplete(result)
        session.mutex.stop()
        session.mutex.release()
        session.resumeChannel.cancel(null)
    }
}
