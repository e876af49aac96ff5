/*
 * Implements the share-agent side of tap sharing: availability checks, agent registration and
 * unregistration, and the suspended share request. Registration and shareOff use the same
 * NfcEventRepository lock and single instance slot as NFC event registrations. As a result, a
 * registered agent replaces any earlier event registration, and shareOff clears the slot only for
 * the owning package. Results use code 0 for success and 103 when the feature is disabled or NFC
 * connect is unsupported; share can also return a ShareBaseException's code, or 99. Responses,
 * rejections, resumptions and share operations are forwarded to NfcEventRepository.shareListener.
 */
package app.nfc.share

import nfc.pair.exclude.onBinderDeathCoroutine
import app.logging.ServiceLogger
import app.nfc.NfcFeatureUtil
import app.operation2.OperationManualCardManager
import app.share.ShareOperationEntity
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalResumeShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams
import com.oplus.interconnect.share.sdk.InternalSharedDataParams
import interconnect.share.AgentListener
import interconnect.share.DeviceStateHelper
import interconnect.share.NfcEventRepository
import interconnect.share.ResponseInvoker
import interconnect.share.ShareAgent
import kotlinx.coroutines.CompletableDeferred
import nfc.strategy.RegisterData
import share.compat.ShareTypeResolver
import share.error.ShareBaseException

class RealShareServer : ShareRegistrar {
    companion object {
        /**
         * The feature check runs first, so a disabled feature reports 103 even when NFC connect is
         * supported. Example: enabled and supported gives 0.
         */
        fun isShareAvailable(params: InternalShareRegisterParams): InternalSealedResult? {
            ServiceLogger.logInfo("ShareServer", "isShareAvailable params: $params")
            if (!DeviceStateHelper.isFeatureEnabled()) {
                ServiceLogger.logInfo("ShareServer", "isShareAvailable failed, not system user")
                return InternalSealedResult(resultCode = 103)
            }
            val code = if (NfcFeatureUtil.isNfcConnectSupported()) {
                0
            } else {
                ServiceLogger.logInfo("ShareServer", "isShareAvailable failed, not support tap share function")
                103
            }
            return InternalSealedResult(code)
        }

        fun shareOff(params: InternalShareRegisterParams): InternalSealedResult? {
            ServiceLogger.logInfo("ShareServer", "shareOff agent: $params")
            if (!DeviceStateHelper.isFeatureEnabled()) {
                ServiceLogger.logInfo("ShareServer", "shareOff agent failed, not system user")
                return InternalSealedResult(103)
            }
            if (!NfcFeatureUtil.isNfcConnectSupported()) {
                ServiceLogger.logInfo("ShareServer", "shareOff agent failed, not support tap share function")
                return InternalSealedResult(103)
            }
            // The agent is built without a callback; it is only logged and matched by package
            // name.
            val agent = {
                with(params.client) {
                    ShareAgent(
                        agentId = agentId,
                        packageName = pkg,
                        pid = pid,
                        appName = appName
                    )
                }
            }.invoke()
            NfcEventRepository.instance
            if (!DeviceStateHelper.isFeatureEnabled()) {
                NfcEventRepository.logger.warn("unregister share agent failed: $agent, not system user")
            } else {
                synchronized(NfcEventRepository.lock) {
                    // Only the package that registered the current agent clears the slot.
                    // Otherwise both names are logged and the slot is kept.
                    if (NfcEventRepository.instance?.agent?.packageName == agent.packageName) {
                        NfcEventRepository.instance = null
                        // Exclude listeners get null, as on NFC event unregistration, and then
                        // agentRegistry.start() runs, just as it does after register.
                        NfcEventRepository.excludeEvents.forEach {
                            it.invoke(null)
                        }
                        NfcEventRepository.agentRegistry.start()
                        // The exclusion cleanup is called directly inside the lock, matching the
                        // event unregister path.
                        NfcEventRepository.excludeManager.onBinderDeathCoroutine(agent.packageName)
                        NfcEventRepository.logger.warn("unregister share agent success: $agent")
                    } else {
                        NfcEventRepository.logger.warn("unregister failed,  new package: ${agent.packageName}, old package: ${NfcEventRepository.instance?.agent?.packageName}")
                    }
                }
            }
            // Returns 0 even when the package did not match and nothing was cleared.
            return InternalSealedResult(resultCode = 0)
        }

        fun shareCallback(response: ResponseWrapper) {
            ServiceLogger.logInfo("ShareServer", "shareCallback response: $response")
            NfcEventRepository.shareListener.handleResponse(response)
        }

        /**
         * Reports 0 once the listener's reject handler returns.
         */
        fun rejectShare(params: InternalRejectShareParams): InternalSealedResult? {
            ServiceLogger.logInfo("ShareServer", "reject data: $params")
            // 处理share拒绝逻辑
            NfcEventRepository.shareListener.onRejectShare(params)
            return InternalSealedResult(resultCode = 0)
        }

        fun resumeShare(params: InternalResumeShareParams): InternalSealedResult? {
            ServiceLogger.logInfo("ShareServer", "resumeShare data: $params")
            // 处理share恢复传输逻辑
            NfcEventRepository.instance
            // Only params.data is passed on; the rest of the resume parameters are used only in
            // the log line.
            NfcEventRepository.shareListener.onSharedData(params.data)
            return InternalSealedResult(resultCode = 0)
        }
    }

    /**
     * Unlike shareOff, this agent carries the client's ResponseWrapper, which is wrapped in a
     * ResponseInvoker and stored as the registration's event response.
     */
    override fun register(params: InternalShareRegisterParams, callback: ResponseWrapper): InternalSealedResult {
        ServiceLogger.logInfo("ShareServer", "shareOn agent: $params")
        if (!DeviceStateHelper.isFeatureEnabled()) {
            ServiceLogger.logInfo("ShareServer", "shareOn agent failed, not system user")
            return InternalSealedResult(103)
        }
        if (!NfcFeatureUtil.isNfcConnectSupported()) {
            ServiceLogger.logInfo("ShareServer", "shareOn agent failed, not support tap share function")
            return InternalSealedResult(103)
        }
        val agent = {
            with(params.client) {
                ShareAgent(
                    agentId = agentId,
                    packageName = pkg,
                    pid = pid,
                    appName = appName,
                    callback = callback
                )
            }
        }.invoke()
        NfcEventRepository.instance
        if (!DeviceStateHelper.isFeatureEnabled()) {
            NfcEventRepository.logger.warn("register share agent failed: $agent, not system user")
        } else {
            synchronized(NfcEventRepository.lock) {
                // The compat event is derived from the package name alone, and the new data
                // replaces any current registration without an owner check.
                val holder = ShareTypeResolver.resolveShareType(agent.packageName)
                val newRegisterData = RegisterData(compatEvent = holder, nfcEventResponse = ResponseInvoker(agent), agent = agent)
                NfcEventRepository.instance = newRegisterData
                NfcEventRepository.excludeEvents.forEach {
                    it.invoke(newRegisterData.compatEvent)
                }
                // These follow-up calls run while the lock is still held, unlike the event
                // register path, where recommendIfNeeded runs after the lock is released.
                NfcEventRepository.agentRegistry.start()
                NfcEventRepository.shareListener.onRequest(AgentListener(agent))
                OperationManualCardManager.recommendIfNeeded()
                NfcEventRepository.logger.warn("register share agent success: $agent, registerData=${NfcEventRepository.instance}")
            }
        }
        return InternalSealedResult(resultCode = 0)
    }

    /**
     * Suspends until whoever handles the ShareOperationEntity completes the deferred. The caller
     * then gets the success value, a ShareBaseException's code and message, or 99 with the
     * throwable's text.
     */
    suspend fun share(params: InternalSharedDataParams): InternalSealedResult? {
        ServiceLogger.logInfo("ShareServer", "share data: $params")
        val deferred = CompletableDeferred<Result<InternalSealedResult>>()
        val shareAgent = {
            with(params.client) {
                ShareAgent(
                    agentId = agentId,
                    packageName = pkg,
                    pid = pid,
                    appName = appName
                )
            }
        }.invoke()
        // 标记是否为重新共享
        params.data.isReShare = params.isReShare
        NfcEventRepository.instance
        // isReShare is copied onto the data before the operation is built, so handlers see it on
        // params.data.
        val operation = ShareOperationEntity(shareAgent, params.data, params.card, deferred)
        NfcEventRepository.shareListener.onStateChanged(operation)
        try {
            // getOrThrow rethrows the exception of a failed Result, which routes it to the catch
            // blocks below.
            val result = deferred.await().getOrThrow()
            ServiceLogger.logInfo("ShareServer", "share result: ${result.resultCode},${result.resultMessage}")
            return result
        } catch (e: ShareBaseException) {
            ServiceLogger.logInfo("ShareServer", "share exception: $e")
            return InternalSealedResult(e.errorCode, e.message)
        } catch (e: Throwable) {
            ServiceLogger.logInfo("ShareServer", "share throwable: $e")
            return InternalSealedResult(99, e.toString())
        }
    }
}
