package app.builder

/**
 * 值构建器
 */
interface ValueBuilder {
    /**
     * 构建结果值
     * @return BuiltValue 实例，包含最终构建的结果
     */
    fun build(): BuiltValue
}
