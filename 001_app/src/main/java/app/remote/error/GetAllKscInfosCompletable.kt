package app.remote.error

/**
 * 获取所有 Ksc 信息
 */
class GetAllKscInfosCompletable {
    /**
     * Uses the repository that KscManager resolves lazily on first access.
     */
    suspend operator fun invoke() = KscManager.getKscService().getAllKscInfos()
}
