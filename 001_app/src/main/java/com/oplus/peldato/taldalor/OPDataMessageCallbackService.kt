/*
 * Handles push data messages: the content JSON is parsed into a TaldalorInfoResponse, and its
 * command string selects one of four handlers. MESSAGE_TYPE_FEATURES passes the body to an
 * ExtensionDiscovery use case. The two connect commands wrap the sender id and body in a
 * FusionConnectRequestPacket and send it through an ExtensionDiscovery from their own locator, and
 * the cloud command first checks whether the request is stale. COMMAND_UNBIND_IOS parses the body
 * into options and forwards an OptionsWrapper to a ServiceDiscovery2 use case. Unparseable
 * messages and unknown commands are only logged.
 */
package com.oplus.peldato.taldalor

import android.content.Context
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.MessageType
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.statistics3.TaldaLorReceivedMessageUploader
import app.statistics3.ReceiveMessageEvent
import app.statistics3.StatisticsCoroutineScope
import ble.packet2.OptionsWrapper
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.taldalor.model.TaldaLorUnbindIosOptions
import com.oplus.peldato.taldalor.model.TaldalorInfoResponse
import corelog.CoreLog
import discovery.usecase.ExtensionDiscovery
import discovery.usecase.ServiceDiscovery2
import applog.AppLog
import logging2.LogLevel2
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import regex.StringParser

class OPDataMessageCallbackService : DataMessageCallbackService() {
    companion object {
        private const val TAG = "OPDataMessageCallbackService"

        /**
         * Matched by exact string equality against the parsed command; the two connect values also
         * appear as the numeric pushCommand of their packets.
         */
        private const val MESSAGE_TYPE_FEATURES = "2001"
        private const val MESSAGE_TYPE_PANTA_CONNECT = "2002"
        private const val MESSAGE_TYPE_CLOUD_CONNECT = "2003"

        private const val COMMAND_UNBIND_IOS = "unbindIos"

        /**
         * Sent as the kind of the unbind OptionsWrapper.
         */
        private const val UNBIND_IOS_BGS_NOTIFY_TYPE_UPDATE_REGISTER = 2
    }

    init {
        // Called for its side effects; the returned value is not kept.
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * The base class handles the message first; everything after this works only on
     * message.content.
     */
    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        AppLog.info(TAG, "TaldaLor processMessage ${message.content}")
        val content = message.content
        // Null, blank and malformed content all lead to the warning and an early return, and
        // malformed JSON is also logged through CoreLog. LONG_OR_DOUBLE makes untyped JSON numbers
        // come back as Long when they are integral and as Double otherwise.
        val taldalorContent: TaldalorInfoResponse = (if (!content.isNullOrBlank()) {
            try {
                GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson<TaldalorInfoResponse>(content, object : TypeToken<TaldalorInfoResponse>() {}.type)
            } catch (e: Exception) {
                CoreLog.error("JsonUtils", "to object error! ${e.message}")
                null
            }
        } else {
            null
        }) ?: run {
            AppLog.warn(TAG, "TaldaLor info is null.")
            return
        }

        AppLog.info(TAG, "TaldaLorContent=$taldalorContent, ")

        // Branches are tried in order; a command that matches none falls through to the final
        // warning.
        if (MESSAGE_TYPE_FEATURES == taldalorContent.command) {
            val receiver: ExtensionDiscovery by CommonUtils.lazyInit(TaldalorServiceLocator)
            // A null use case skips processBody without any log.
            receiver.useCase?.processBody(taldalorContent.body)
        } else if (MESSAGE_TYPE_PANTA_CONNECT == taldalorContent.command) {
            val connectionReq = FusionConnectRequestPacket(
                peerRemoteDeviceId = taldalorContent.sourceRemoteDeviceId,
                pushCommand = 2002,
                body = taldalorContent.body
            )
            val receiver: ExtensionDiscovery by CommonUtils.lazyInit(FusionConnectServiceLocator)
            receiver.useCase?.sendPacket(connectionReq)
        } else if (MESSAGE_TYPE_CLOUD_CONNECT == taldalorContent.command) {
            // If the header timestamp does not parse, the staleness check is skipped and the
            // request is still forwarded.
            val currentTime = StringParser.parseNumber(taldalorContent.header.timestamp)?.toLong()
            currentTime?.let {
                // Positive for a send time in the past. Sent at 1,000,000 and received at
                // 1,020,000 gives 20000, which is ignored below. A send time 12,000 ms ahead gives
                // -12000, which is also ignored.
                val duration = System.currentTimeMillis().minus(it)
                // Launches the receive-event coroutine on the statistics scope.
                StatisticsCoroutineScope.scope.launch(
                    block = TaldaLorReceivedMessageUploader(ReceiveMessageEvent(taldalorContent.messageId, duration.toString()), null)
                )
                // The receive event is launched before the check, so stale requests are still
                // reported with their duration.
                AppLog.info(TAG, "quavafen current time is ${System.currentTimeMillis()}, send time is $currentTime")
                // Ignore requests sent 15 seconds or more ago, or dated 10 seconds or more in the future.
                if (duration >= 15000L || duration <= -10000L) {
                    ServiceContainer.logger.log(LogLevel2.ERROR, TAG, "ignore stale taldalor connect request avoid state confusion.")
                    return
                }
            }
            val connectionReq = FusionConnectRequestPacket(
                peerRemoteDeviceId = taldalorContent.sourceRemoteDeviceId,
                pushCommand = 2003,
                body = taldalorContent.body
            )
            val receiver: ExtensionDiscovery by CommonUtils.lazyInit(QuavaFenServiceLocator)
            receiver.useCase?.sendPacket(connectionReq)
        } else if (COMMAND_UNBIND_IOS == taldalorContent.command) {
            AppLog.info(TAG, "command: ${taldalorContent.command}, body: ${taldalorContent.body}")
            // Exceptions thrown inside are caught and handled only by the log in onFailure; none
            // reach the caller.
            runCatching {
                val body = taldalorContent.body
                // runCatching is inline, so this return leaves processMessage itself. A blank or
                // unparseable body ends with the CoreLog error and never reaches onFailure.
                val taldalorContentForUnbindIosOptions: TaldaLorUnbindIosOptions = (if (!body.isNullOrBlank()) {
                    try {
                        GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                            .fromJson<TaldaLorUnbindIosOptions>(body, object : TypeToken<TaldaLorUnbindIosOptions>() {}.type)
                    } catch (e: Exception) {
                        CoreLog.error("JsonUtils", "to object error! ${e.message}")
                        null
                    }
                } else {
                    null
                }) ?: return
                AppLog.debug(TAG, "parse unbind ios options success, unbindIosOptions=$taldalorContentForUnbindIosOptions")

                // The device id comes from the parsed options, and the payload is always the
                // IPHONE_UNBIND message type.
                val nearbyPacket = OptionsWrapper(
                    kind = UNBIND_IOS_BGS_NOTIFY_TYPE_UPDATE_REGISTER,
                    deviceId = taldalorContentForUnbindIosOptions.oafDeviceId,
                    payload = MessageType.IPHONE_UNBIND
                )

                val receiver: ServiceDiscovery2 by CommonUtils.lazyInit(UnbindIosServiceLocator)
                // A null use case sends a USE_CASE_NULL_ERROR ServiceException to Result.failure. Any
                // exception ends up in onFailure.
                receiver.useCase?.unbindIos(nearbyPacket) ?: run {
                    Result.failure<Any?>(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
                }
            }.onFailure {
                ServiceContainer.logger.log(LogLevel2.ERROR, TAG, "parse unbind ios option failed, error=${it.message}")
            }
        } else {
            // Any other command, a null one included, is only logged.
            AppLog.warn(TAG, "There is no need to process this push command, command: ${taldalorContent.command}")
        }
    }
}
