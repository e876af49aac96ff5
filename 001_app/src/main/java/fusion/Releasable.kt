package fusion

/**
 * Returns whether resources were released. FusionP2pConnector returns true when no group needed
 * removal.
 */
interface Releasable {
    /**
     * 释放资源
     * @param reason 释放原因
     * @return 是否释放成功
     */
    suspend fun release(reason: String): Boolean
}
