package app.config.builder

/**
 * 配置对象构造器
 */
interface ConfigBuilder {

    /**
     * 构造业务入口对象
     */
    fun build(): CaptureManager
}
