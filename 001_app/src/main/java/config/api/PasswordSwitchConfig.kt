/*
 * Declares two calls that show or hide the password switch.
 */
package config.api

/**
 * 密码开关状态配置
 */
interface PasswordSwitchConfig {

    fun showSwitch()

    fun hideSwitch()

}
