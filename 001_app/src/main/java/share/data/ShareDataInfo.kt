/*
 * Immutable share payload holding card options, name, records, target package names, a re-share
 * flag, a data size and string extras. Defaults are empty values rather than null, and withRecords
 * returns a copy with only the records replaced.
 */
package share.data

import app.nfc.card.CardViewData
import com.oplus.interconnect.share.sdk.data.SharedRecord

/**
 * 分享卡牌数据
 */
data class ShareDataInfo(
    val cardOptions: CardViewData? = null,
    val name: String? = "",
    val records: List<SharedRecord> = listOf(),
    val packageNames: List<String>? = listOf(),
    val isReShare: Boolean = false,
    val dataSize: Long = 0,
    val extrasData: Map<String, String>? = mapOf(),
) {
    fun withRecords(records: List<SharedRecord>): ShareDataInfo {
        return copy(records = records)
    }

    override fun toString(): String {
        return "ShareDataInfo(cardOptions=$cardOptions, name=$name, records=$records, packageNames=$packageNames" +
            ", isReShare=$isReShare,dataSize=$dataSize,extrasData$extrasData)"
    }
}
