package peldato.config

import config.api.AppConfig2

/**
 * AppConfig2委托的包装类
 *
 * @property delegate AppConfig2委托，可为空
 */
class ConfigDelegateWrapper(internal val delegate: AppConfig2? = null) {
}
