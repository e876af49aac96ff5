package peldato.config

import config.api.AppConfig2

/**
 * 支持的链接访问器
 *
 * 提供对AppConfig2获取支持的链接列表的访问功能。
 * 如果未提供委托，则返回空集合。
 *
 * @property delegate AppConfig2委托提供的支持链接配置
 */
class SupportedLinkReader(@JvmField internal val delegate: AppConfig2? = null) {

    /**
     * 获取支持的链接列表
     *
     * @return 支持的链接集合，如果未提供委托则返回空集合
     */
    fun getSupportedLinks(): Set<String> = delegate?.getWhitelist() ?: emptySet()

    /** The configured blacklist; empty without a delegate. */
    fun getBlacklist(): Set<String> = delegate?.getBlacklist() ?: emptySet()


    /**
     * 判断是否已注册委托
     *
     * @return 是否已提供委托
     */
    fun hasDelegate() = delegate != null
}
