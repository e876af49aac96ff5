/*
 * Removes the stored KSC entry for one key and value through the shared repository.
 */
package app.remote.error

/**
 * 移除 KSC
 */
class RemoveKscCompletable(private val kscKey: String, private val kscValue: String) {
    suspend operator fun invoke() {
        KscManager.getKscService().removeKsc(kscKey, kscValue)
    }
}
