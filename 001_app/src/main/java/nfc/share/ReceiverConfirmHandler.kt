/*
 * Dispatches a receiver confirmation for either side of the share based on its status code. Every
 * call first finishes the seedling service. Code 0 then starts the data transfer, code 2 handles
 * an exchange, and codes 1, 4 and 3 end by sending share info back for the role; any other code
 * does nothing further. Failures, rejections and timeouts are reported to the response as sealed
 * results only when the local role is the deliverer.
 */
package nfc.share

import app.hex.hexToBytes
import com.oplus.interconnect.share.sdk.InternalSealedResult
import nfc.listeners.NfcSeedlingService
import nfc.pair.DefaultConnectionHandler
import nfc.share.contract.ConfirmResult
import nfc.share.contract.Role2
import nfc.share.contract.TransferResult
import share.data.ShareDataInfo

/**
 * Handles the receiver confirm result reported for [role].
 */
class ReceiverConfirmHandler(private val nfcShare: NfcShare) :
    (Role2, ConfirmResult) -> Unit {
    override fun invoke(role: Role2, status: ConfirmResult) {
        nfcShare.logger.warn("onReceiverConfirmResult: role=$role, $status")
        var shareData: ShareDataInfo? = null
        NfcSeedlingService.getInstance().finish()
        when (status.code) {
            // Code 0 picks the payload by role: the deliverer sends its own volatile session, the
            // receiver uses the cached peer session, and any other role passes null.
            0 -> {
                // start transfer data
                shareData = when (role) {
                    Role2.DELIVER -> {
                        NfcShareCache.volatileSession
                    }

                    Role2.RECEIVER -> {
                        NfcShareCache.cachedSession
                    }

                    else -> {
                        null
                    }
                }
                // The peer id string is decoded from hex. A connection agent is passed only when
                // the share option holds a DefaultConnectionHandler; otherwise it is null.
                var padActorFlag = nfcShare.dataSender.launchOplusLinker(
                    shareData,
                    NfcShareCache.peerDeviceIdStr.hexToBytes(),
                    true,
                    when (nfcShare.shareOption.connection) {
                        is DefaultConnectionHandler -> {
                            (nfcShare.shareOption.connection as? DefaultConnectionHandler)?.connection?.getAgent()
                        }
                        else -> null
                    }
                )
                nfcShare.logger.warn("onReceiverConfirmResult: padActorFlag=${padActorFlag}".toString())
                // A true result completes the result flow with the role's success value; any other
                // role leaves it open.
                if (padActorFlag) {
                    when (role) {
                        Role2.DELIVER -> {
                            nfcShare.resultFlow.complete(Result.success(TransferResult.SENDER_TRANSFER_SUCCESS))
                        }
                        Role2.RECEIVER -> {
                            nfcShare.resultFlow.complete(Result.success(TransferResult.RECEIVER_TRANSFER_SUCCESS))
                        }
                        else -> {}
                    }
                } else {
                    // When the link could not be launched, the deliverer reports result 304 and
                    // falls back to sendData without exchange but with mixing allowed. It then
                    // returns before the log line below.
                    if (role == Role2.DELIVER && shareData != null) {
                        nfcShare.response?.serializeResponse(
                            "onShareCallback",
                            InternalSealedResult(304)
                        )
                        nfcShare.sendData(shareData, isExchange = false, canUseMix = true)
                        return
                    }
                    nfcShare.logger.warn("onReceiverConfirmResult is other code ")
                }
            }

            2 -> {
                nfcShare.logger.warn("onTransferConfirmResult, receiver exchange!")
                // The cache is marked initialized for both roles, but only the deliverer answers,
                // by resending its volatile session as an exchange.
                NfcShareCache.initialized = true
                if (role == Role2.DELIVER) {
                    nfcShare.logger.warn("onTransferConfirmResult, deliver receive exchange!")
                    val cachedSession = NfcShareCache.volatileSession
                    if (cachedSession != null) {
                        nfcShare.sendData(cachedSession, true, true)
                    }
                } else {
                    nfcShare.logger.warn("onTransferConfirmResult, receiver receive exchange!")
                }
            }

            1 -> {
                nfcShare.logger.warn("it is form ${role} that receiver reject")
                // Rejection here (305) and timeout below (307) are reported only by the deliverer,
                // yet share info is sent back for every role.
                if (Role2.DELIVER == role) {
                    nfcShare.response?.serializeResponse(
                        "onShareCallback",
                        InternalSealedResult(305)
                    )
                }
                nfcShare.sendShareInfo(role)
            }

            4 -> {
                nfcShare.logger.warn("it is form ${role} that receiver time out")
                if (Role2.DELIVER == role) {
                    nfcShare.response?.serializeResponse(
                        "onShareCallback",
                        InternalSealedResult(307)
                    )
                }
                nfcShare.sendShareInfo(role)
            }

            3 -> {
                nfcShare.sendShareInfo(role)
            }
        }
    }
}
