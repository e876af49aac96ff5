/*
 * Copies each record of a ShareDataInfo into a new SharedRecord, keeping list order, and returns
 * them in an ArrayList.
 */
package app.nfc

import com.coloros.solleto.model.SharedRecord
import share.data.ShareDataInfo

/**
 * SharedRecord 列表转换。
 */
object SharedRecordConverter {

    /**
     * 将 [ShareDataInfo] 中的 SDK SharedRecord 列表转换为 [SharedRecord] 列表。
     */
    fun toSharedRecords(shareData: ShareDataInfo): ArrayList<SharedRecord> {
        val records = shareData.records
        return ArrayList(records.map { record ->
            SharedRecord().apply {
                content = record.content
                extraData = record.extraData
                /**
                 * The type is stored as its raw value, not as the type object.
                 */
                shareDataType = record.type.value
                uri = record.uri
            }
        })
    }
}
