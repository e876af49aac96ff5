/*
 * On each discovered agent, picks one share action for the nearby device and posts it as a card
 * through ShareEventListener. It first finds the foreground package, then runs four jobs in
 * parallel: page link analysis, a WEBP screenshot, the app label and icon, and a relay eligibility
 * check. Results are used in priority order: relay protocol, then page links, then phone-to-pad
 * screen cast, then an empty card. Every posted entity wraps the single shareClient.
 * NfcShareCache.deviceInfo and volatileSession are written on the relay and conflict paths.
 */
package discovery5

import agent.AgentStateListener
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Process
import androidx.core.graphics.drawable.toBitmap
import app.codec.CommonUtils
import capture.CaptureCoordinator as CaptureHolder
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.dialog3.NfcUtil
import app.di3.ServiceContainer
import app.error.ResultException
import app.future.ScreenCastConflictProcessor
import app.future.CyraraPtcChannelManager as ScreenCastContinuation
import app.logging.TaggedLogger
import app.codec.CommonUtils as P2pCommonUtils
import app.proto.PantaUtils
import kotlinx.coroutines.CoroutineScope
import app.share.ShareOperationEntity
import app.norvono.model.PageAnalysisResult
import app.norvono.provider.NorvoNoProvider
import app.torrimex.ShareEventListener
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalShareAgentClient
import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.interconnect.share.sdk.data.CardContent
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.LineType
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.interconnect.share.sdk.data.TextLine
import com.oplus.interconnect.share.sdk.data.Thumbnail
import com.oplus.interconnect.share.sdk.data.ThumbnailContent
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import com.oplus.interconnect.share.sdk.data.toByteArrayFun
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnections
import di.definition.DefinitionException
import interconnect.share.ShareAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import nfc.share.NfcShareCache
import nfc.share.RejectReason
import nfc.share.getLocalAcHash
import nfc.strategy.RelayProtocol
import share.data.ShareDataInfo
import java.io.ByteArrayOutputStream

/**
 * FileName: ShareAgentOptions
 * Description: 分享代理选项
 */
object ShareAgentOptions : AgentStateListener {
    private val logger = TaggedLogger("SHARE-DISC", "DefaultShareAgentOptions")

    /**
     * Resolved from the service registry on first use; if no Context is registered, the first
     * appContext() call throws DefinitionException instead of returning null.
     */
    private val contextLazy: Lazy<Context> = CommonUtils.lazyInit {
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    private fun appContext(): Context = contextLazy.value

    /**
     * SupervisorJob keeps one failed onAgentFound launch from cancelling the scope and the
     * launches after it. IO suits the blocking capture, package manager and page analysis work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    /**
     * Used as the only target service in every SharedData built here.
     */
    override val serviceId: String = "com.heytap.accessory"

    /**
     * Resolved lazily, so the provider is looked up on the first analyzeLink call.
     */
    private val serviceLazy: Lazy<NorvoNoProvider> = CommonUtils.lazyInit {
        ServiceContainer.container.registry.resolve(NorvoNoProvider::class.java)
            ?: throw DefinitionException("can not resolve class: " + NorvoNoProvider::class.java.name)
    }

    /**
     * One client instance is reused for every posted ShareOperationEntity and is copied into the
     * reject params in shareCastConflict; pid is this process.
     */
    private val shareClient = ShareAgent(
        agentId = "",
        packageName = "com.heytap.accessory",
        pid = Process.myPid()
    )

    /**
     * Returns at once; all work runs in a coroutine on scope. A null agent gives a null
     * remoteService, which fails the relay check and skips the phone-to-pad branch, so only the
     * link or empty paths can follow.
     */
    fun onAgentFound(agent: Agent?) {
        val remoteService = agent?.let { DeviceConnections.getRemoteServiceInfo(it) }
        scope.launch {
            logger.i("onAgentFound: $remoteService")
            // Without a foreground package, an empty card is posted and no parallel jobs are
            // started.
            val topPackage = CommonUtils.getTopActivityComponent()?.packageName
            if (topPackage.isNullOrEmpty()) {
                shareEmpty()
                return@launch
            }

            // All four async children start before any await. Ones never awaited, such as
            // pageAsync when relay wins, still run to the end, and the launch does not complete
            // until they finish.
            val pageAsync = async {
                analyzeLink(topPackage)
            }

            val screenAsync = async {
                val start = System.currentTimeMillis()
                // Capture coordinator is resolved on each discovery. Its .value is read inside the
                // try below, so a resolve failure is caught there and yields an empty byte array.
                val captureLazy = CommonUtils.lazyInit {
                    ServiceContainer.container.registry.resolve(CaptureHolder::class.java)
                        ?: throw DefinitionException("can not resolve class: " + CaptureHolder::class.java.name)
                }
                val os = ByteArrayOutputStream()
                try {
                    val bitmap = captureLazy.value.captureManager?.captureBitmap()
                    // A null or recycled bitmap writes nothing, which leaves os empty. Otherwise
                    // the screenshot is lossy WEBP at quality 80.
                    bitmap?.takeIf { !it.isRecycled }?.compress(
                        Bitmap.CompressFormat.WEBP_LOSSY, 80, os
                    )
                } catch (e: Exception) {
                    logger.e("screenCapture error: $e", null)
                }
                // May be zero length; it is still passed on as the card thumbnail.
                val fileContentByte = os.toByteArray()
                logger.i("screenCapture, size=${fileContentByte.size} cost=${System.currentTimeMillis() - start}")

                return@async fileContentByte
            }
            val appInfoAsync = async {
                // Only NameNotFoundException is caught below, so a failure to resolve Context here
                // propagates out of this async.
                val pm = CommonUtils.lazyInit {
                    ServiceContainer.container.registry.resolve(Context::class.java)
                        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
                }.value.packageManager
                try {
                    val applicationInfo = pm.getApplicationInfo(topPackage, 0)
                    // Icon is rasterised to 64x64 ARGB_8888 before being turned into bytes for the
                    // bottom-line thumbnail.
                    val iconByte = applicationInfo.loadIcon(pm).toBitmap(64, 64, Bitmap.Config.ARGB_8888).toByteArrayFun()
                    return@async Pair(pm.getApplicationLabel(applicationInfo).toString(), iconByte)
                } catch (e: PackageManager.NameNotFoundException) {
                    logger.e("loadAppInfo error: ${CommonUtils.stackTraceToString(e)}", null)
                    // Unknown package gives an empty label and a null icon, and the cards are
                    // still built with them.
                    return@async Pair("", null)
                }
            }

            // Relay is allowed only if every check passes: local phone and remote pad, the NFC
            // setting enabled, equal account hashes, and a protocol returned by queryAppRelay.
            // Each failed check returns a Result.failure whose message is logged below.
            val metisRelayAsync = async relayAsync@{
                logger.i("queryMetisRelay")
                if (DeviceTypes.getLocalDeviceType() != DeviceType2.PHONE
                    || remoteService?.deviceType != DeviceType.PAD) {
                    logger.w("not phone to pad touching, queryMetisRelay return", null)
                    return@relayAsync Result.failure<RelayProtocol>(ResultException("not phone to pad touching"))
                }
                if (!NfcUtil.isNfcSettingEnabled()) {
                    logger.w("not support multi screen, queryMetisRelay return", null)
                    return@relayAsync Result.failure<RelayProtocol>(ResultException("not support multi screen"))
                }
                // remoteService is known non-null here because its deviceType was just found equal
                // to PAD.
                val remoteAccountHash = remoteService.accountHash
                val localAccountHash = CommonUtils.getLocalAcHash()
                // A missing hash on either side counts as a mismatch; the hashes are compared by
                // content, not by reference.
                if (localAccountHash == null || remoteAccountHash == null || !localAccountHash.contentEquals(remoteAccountHash)) {
                    return@relayAsync Result.failure<RelayProtocol>(ResultException("not same account"))
                }
                val protocol = PantaUtils.queryAppRelay(appContext())
                    ?: return@relayAsync Result.failure<RelayProtocol>(ResultException("no metis relay valid"))
                return@relayAsync Result.success(protocol)
            }

            // 并行查询 metis relay 协议
            val relay = metisRelayAsync.await()
            // 如果 metis relay 协议返回
            val protocol = relay.getOrNull()
            if (relay.isFailure) {
                logger.e("queryMetisRelay failed: ${relay.exceptionOrNull()?.message}", null)
            }
            // A found relay protocol wins even if page analysis also succeeded.
            if (protocol != null) {
                // 如果 metis relay 查询到信息
                relayScreen(protocol, screenAsync.await(), appInfoAsync.await(), remoteService?.protocolDeviceId)
                return@launch
            }

            // 如果 metis relay 协议没查到
            val pageResult = pageAsync.await()
            if (pageResult.isSuccess) {
                // Cannot be null: analyzeLink returns success only with a non-null analysis.
                val pageAnalysisResult = pageResult.getOrNull()!!
                val screenData = screenAsync.await()
                // 分享链接
                val appInfo = appInfoAsync.await()

                logger.i("shareLink")
                // url and shortUrl each add their own APP_LINK record when non-empty. analyzeLink
                // guarantees at least one, so the list holds one or two records; for example, url
                // "" and shortUrl "s" give one record.
                val records = mutableListOf<SharedRecord>()
                if (pageAnalysisResult.url.isNotEmpty()) {
                    records.add(SharedRecord(MimeType.APP_LINK, pageAnalysisResult.url))
                }
                if (pageAnalysisResult.shortUrl.isNotEmpty()) {
                    records.add(SharedRecord(MimeType.APP_LINK, pageAnalysisResult.shortUrl))
                }
                // Article card: titled with share_link, a centred text line, a bottom line with
                // the app label and icon, and the screenshot as a square centred thumbnail.
                ShareEventListener.get().onStateChanged(ShareOperationEntity(
                    shareClient, SharedData(
                        null, null, null,
                        records,
                        listOf(serviceId))
                    , CardOptions(
                        CardType.ARTICLE, appContext().getString(R.string.share_link), null, ButtonOptions(),
                        CardContent(P2pCommonUtils.listOf(
                            TextLine(
                                LineType.TEXT_LINE_TYPE,
                                appContext().getString(R.string.nfc_function_name_new),
                                null,
                                Alignment.CENTER
                            ),
                            TextLine(
                                LineType.BOTTOM_LINE_TYPE,
                                appInfo.first,
                                Thumbnail(appInfo.second),
                                Alignment.CENTER
                            )
                        )),
                        ThumbnailContent(
                            listOf(
                                Thumbnail(
                                    screenData,
                                    null,
                                    ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG
                                )
                            )
                        ),
                        null, Alignment.CENTER
                    ))
                )
                return@launch
            }

            // 如果没查到链接
            if (DeviceTypes.getLocalDeviceType() == DeviceType2.PHONE
                && remoteService?.deviceType == DeviceType.PAD
            ) {
                // 手机到pad触碰,执行流转
                val screenData = screenAsync.await()
                val appInfo = appInfoAsync.await()
                shareScreenCast(screenData, appInfo, remoteService.protocolDeviceId)
                return@launch
            }

            // 否则发送空消息.
            shareEmpty()
        }
    }

    /**
     * Only logs; work already launched by onAgentFound keeps running.
     */
    override fun onAgentLost(agent: Agent) {
        logger.i("onAgentLost: $agent")

    }

    /**
     * Fails when analyzePage fails, returns null, or returns a result whose url and shortUrl are
     * both empty; one non-empty field is enough for success.
     */
    suspend fun analyzeLink(topPackage: String): Result<PageAnalysisResult> {
        logger.i("analyzeLink pkg=$topPackage")
        val analysis = serviceLazy.value.analyzePage(topPackage, 2000, null).getOrNull()
        return if (analysis == null || (analysis.url.isEmpty() && analysis.shortUrl.isEmpty())) {
            Result.failure(ResultException("analyze link failed"))
        } else {
            Result.success(analysis)
        }
    }

    /**
     * With NFC disabled, posts an empty card instead. Only a SCREEN_CAST_SAME_DEVICE conflict is
     * rejected; any other result, or a failed check that gives null, goes on to cast.
     */
    suspend fun shareScreenCast(screenData: ByteArray, appInfo: Pair<String, ByteArray?>, peerDeviceId: String) {
        if (!NfcUtil.isNfcSettingEnabled()) {
            logger.w("multi screen not support, screenCast return", null)
            shareEmpty()
            return
        }
        val processor = ScreenCastConflictProcessor()
        val result = processor.checkConflict(peerDeviceId).getOrNull()
        if (result != null && result == ScreenCastContinuation.SCREEN_CAST_SAME_DEVICE) {
            logger.i("screenCast same device, return")
            shareCastConflict()
            return
        }

        // 投流到pad
        logger.i("screenCast")
        // Posts a SCREEN_CAST card with a single CAST record, titled fluid_cloud_cast_to_pad,
        // using the same text lines and screenshot thumbnail as the link card.
        ShareEventListener.get().onStateChanged(
            ShareOperationEntity(
                shareClient, SharedData(
                    null, null, null, listOf(
                        SharedRecord(MimeType.CAST)
                    ), listOf(serviceId))
                , CardOptions(
                    CardType.SCREEN_CAST, appContext().getString(R.string.fluid_cloud_cast_to_pad), null, ButtonOptions(),
                    CardContent(P2pCommonUtils.listOf(
                        TextLine(
                            LineType.TEXT_LINE_TYPE,
                            appContext().getString(R.string.nfc_function_name_new),
                            null,
                            Alignment.CENTER
                        ),
                        TextLine(
                            LineType.BOTTOM_LINE_TYPE,
                            appInfo.first,
                            Thumbnail(appInfo.second),
                            Alignment.CENTER
                        )
                    )),
                    ThumbnailContent(
                        listOf(
                            Thumbnail(
                                screenData,
                                null,
                                ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG
                            )
                        )
                    ),
                    null, Alignment.CENTER
                ))
        )
    }

    /**
     * The same-device conflict blocks relay only when relayType is 2; any other relay type
     * proceeds whatever the conflict result. peerDeviceId may be null and is passed through as is.
     */
    suspend fun relayScreen(relayProtocol: RelayProtocol, screenData: ByteArray,
                            appInfo: Pair<String, ByteArray?>, peerDeviceId: String?) {
        logger.i("screenRelay")
        val processor = ScreenCastConflictProcessor()
        val result = processor.checkConflict(peerDeviceId).getOrNull()
        if (relayProtocol.relayType == 2 && result != null && result == ScreenCastContinuation.SCREEN_CAST_SAME_DEVICE) {
            logger.i("screenRelay same device, return")
            shareCastConflict()
            return
        }

        // 2. 流转
        NfcShareCache.deviceInfo = relayProtocol
        // ARTICLE card with one RELAY record, showing the feature line, the app label with icon,
        // and the screenshot thumbnail.
        ShareEventListener.get().onStateChanged(
            ShareOperationEntity(
                shareClient,
                SharedData(
                    null, null, null,
                    listOf(SharedRecord(MimeType.RELAY)),
                    listOf(serviceId)),
                CardOptions(
                    CardType.ARTICLE, "", null, ButtonOptions(),
                    CardContent(P2pCommonUtils.listOf(
                        TextLine(LineType.TEXT_LINE_TYPE,
                                appContext().getString(R.string.nfc_function_name_new),
                                null, Alignment.CENTER),
                        TextLine(LineType.BOTTOM_LINE_TYPE, appInfo.first,
                                Thumbnail(appInfo.second),
                                Alignment.CENTER)
                    )),
                    ThumbnailContent(
                        listOf(
                            Thumbnail(
                                screenData,
                                null,
                                ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG)
                        )
                    ),
                    null, Alignment.CENTER))
        )
    }

    /**
     * Saves a CAST-only ShareDataInfo in volatileSession, then rejects with CONDITION_LIMIT using
     * a client built from shareClient's fields, so no card is posted.
     */
    fun shareCastConflict() {
        logger.i("shareCastConflict")
        NfcShareCache.volatileSession =
            ShareDataInfo(
                records = listOf(
                    SharedRecord(
                        MimeType.CAST
                    )
                )
            )
        ShareEventListener.get().onRejectShare(
            InternalRejectShareParams(
                InternalShareAgentClient(
                    shareClient.agentId,
                    shareClient.packageName,
                    shareClient.pid,
                    shareClient.appName
                ),
                RejectReason.CONDITION_LIMIT.value
            )
        )
    }

    /**
     * Posts default SharedData with a DEFAULT card: nothing to share, but a state change is still
     * reported.
     */
    fun shareEmpty() {
        logger.i("shareEmpty: ")
        ShareEventListener.get().onStateChanged(
            ShareOperationEntity(
                shareClient, SharedData(),
                CardOptions(CardType.DEFAULT)
            )
        )
    }

}
