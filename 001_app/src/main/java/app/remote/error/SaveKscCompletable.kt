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
     * All four arguments are forwarded unchanged, including null blobs.
     */
    suspend operator fun invoke() = KscManager.getKscService()
        .saveKsc(keyBlob, ivBlob, signatureBlob, overwrite)
}
