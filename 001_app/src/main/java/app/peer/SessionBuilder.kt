package app.peer

/**
 * ConnectionSession 构建器接口
 */
interface SessionBuilder {
    /** 构建ConnectionSession实例 */
    fun build(): ConnectionSession
}
