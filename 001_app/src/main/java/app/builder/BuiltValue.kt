package app.builder

/**
 * 最终构建的结果值
 */
interface BuiltValue {
    /**
     * 获取构建的结果值
     */
    val value: String
}
