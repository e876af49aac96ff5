package peldato.config

import config.api.AppConfig2

/**
 * 局域网RUS配置访问器
 *
 * 提供对AppConfig2中局域网RUS配置的访问功能。
 * 如果未提供委托，则返回默认的LanRusConfig实例。
 *
 * @property delegate AppConfig2委托提供的RUS配置
 */
class LanRusConfigReader(private val delegate: AppConfig2? = null) {

    /**
     * 获取RUS配置
     *
     * @return RUS配置对象，如果未提供委托则返回默认配置
     */
    fun getLanRusConfig() = delegate?.deviceProfile() ?: LanRusConfig()
}
