package app.share

import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.SharedData
import interconnect.share.ShareAgent
import kotlinx.coroutines.CompletableDeferred

/**
 * 分享操作实体。
 *
 * 包含了执行分享操作所需的代理对象、数据和卡片配置，以及用于获取结果的 [CompletableDeferred] 对象。
 *
 * @property agent 分享代理。
 * @property data 待分享的业务数据。
 * @property cardOptions 卡片配置选项。
 * @property sealedResultDeffer 用于异步获取分享结果的 Deferred 对象。
 */
data class ShareOperationEntity(
    val agent: ShareAgent,
    val data: SharedData,
    val cardOptions: CardOptions,
    val sealedResultDeffer: CompletableDeferred<Result<InternalSealedResult>> = CompletableDeferred()
) {
    /** [sealedResultDeffer] under the name that the share tasks read it by. */
    val sealedResultDeferred: CompletableDeferred<Result<InternalSealedResult>> get() = sealedResultDeffer
}
