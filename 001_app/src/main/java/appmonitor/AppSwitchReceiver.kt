/*
 * Forwards app and activity enter and exit callbacks from the Oplus switch manager to the
 * dispatcher as SysEvents carrying the target name, and supplies the app lists that its base class
 * registers. Callbacks whose info or targetName is null are dropped.
 */
package appmonitor

import app.di3.ServiceContainer
import app.statussync.RegistryCallback
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader
import sysevent.SysEvent
import sysevent.SysEventTopic

class AppSwitchReceiver(private val dispatcher: RegistryCallback) : AppSwitchObserverBase() {
    val events: Set<SysEventTopic> = setOf(
        SysEventTopic.AppEnter,
        SysEventTopic.AppExit,
        SysEventTopic.ActivityEnter,
        SysEventTopic.ActivityExit
    )

    val enterAppList: ArrayList<String>

    val exitAppList: List<String>

    /**
     * The reader is resolved at its first use just below, so a missing SupportedLinkReader makes
     * construction throw DefinitionException.
     */
    init {
        val supportedLinkReader by lazy {
            ServiceContainer.instance.scope.registry.resolve(SupportedLinkReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SupportedLinkReader::class.java.name}")
        }
        // Holds the enabled topics, or an empty list when the delegate is null, plus the settings
        // activity name appended next.
        val pantaLinkApps = (supportedLinkReader.delegate?.getEnabledTopics() ?: emptyList()).toMutableList()
        pantaLinkApps.add("com.android.settings.SettingsActivity")
        // toMutableList builds an ArrayList, so this cast holds.
        enterAppList = pantaLinkApps as ArrayList<String>
        // Exit entries are the supported links as returned at construction time.
        exitAppList = supportedLinkReader.getSupportedLinks().toList()
    }

    /**
     * 监听应用进入事件
     *
     * @param info 应用信息
     */
    override fun onAppEnter(info: OplusAppEnterInfo?) {
        info?.targetName?.let {
            dispatcher(SysEvent(SysEventTopic.AppEnter, it))
        }
    }

    /**
     * 监听应用退出事件
     *
     * @param info  应用信息
     */
    override fun onAppExit(info: OplusAppExitInfo?) {
        info?.targetName?.let {
            dispatcher(SysEvent(SysEventTopic.AppExit, it))
        }
    }

    /**
     * 监听界面进入事件
     *
     * @param info 应用信息
     */
    override fun onActivityEnter(info: OplusAppEnterInfo?) {
        info?.targetName?.let {
            dispatcher(SysEvent(SysEventTopic.ActivityEnter, it))
        }
    }

    /**
     * 监听界面退出事件
     *
     * @param info  应用信息
     */
    override fun onActivityExit(info: OplusAppExitInfo?) {
        info?.targetName?.let {
            dispatcher(SysEvent(SysEventTopic.ActivityExit, it))
        }
    }
}
