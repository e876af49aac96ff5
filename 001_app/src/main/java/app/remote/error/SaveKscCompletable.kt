package app.remote.error

/**
 * 保存 Ksc 信息
 */
class SaveKscCompletable(
    private val keyBlob: ByteArray?,
    private val ivBlob: ByteArray?,
    private val signatureBlob: ByteArray?,
    private val overwrite: Boolean
) {
    /**
     * All four arguments are forwarded unchanged, including null blobs, to the store's data source;
     * false when there is none.
     */
    suspend operator fun invoke() = KscManager.getKscService()
        .repository?.saveKsc(keyBlob, ivBlob, signatureBlob, overwrite) ?: false
}
