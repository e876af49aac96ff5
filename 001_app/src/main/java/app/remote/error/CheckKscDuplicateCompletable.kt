/*
 * Runs the repository's duplicate check for one KSC key and value as a suspending call.
 */
package app.remote.error

/**
 * 检查 KSC 重复
 */
class CheckKscDuplicateCompletable(private val kscKey: String, private val kscValue: String) {
    suspend operator fun invoke() = KscManager.getKscService().checkKscDuplicate(kscKey, kscValue)
}
