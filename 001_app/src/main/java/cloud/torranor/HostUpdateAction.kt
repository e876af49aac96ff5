/*
 * Callback that reports the config's type, id and label through the reporter when config.state
 * passes either CommonUtils check. The Int argument is not read, and the state is read at call
 * time.
 */
package cloud.torranor

import utils.CommonUtils

import app.condition.ConfigSetting

import cloudconfig.api.EventListener2

/**
 * 配置状态满足条件时，上报对应的事件
 */
class HostUpdateAction(private val reporter: EventListener2, private val config: ConfigSetting) :
    (Int) -> Unit {

    override fun invoke(p1: Int) {
        if (CommonUtils.isEndingInOne(config.state) || CommonUtils.isRedirectCode(config.state)) {
            reporter.onEvent(config.type, config.configId, config.label)
        }
    }

}
