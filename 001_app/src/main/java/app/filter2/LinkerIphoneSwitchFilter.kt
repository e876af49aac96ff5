/*
 * Gates the filter pass on a switch state rather than on a device, so only reset() can fail and
 * the other stages always pass. The first reset() registers event-bus listeners for the on and off
 * topics and reads the starting state from the settings reader. Later calls reuse the cached
 * value, which the listeners keep current. The off event also stops BLE publishing for the local
 * agent client.
 */
package app.filter2

import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.StrategyType
import connection.AgentClientUtils
import di.definition.DefinitionException
import discovery.usecase.stopPublishService
import peldato.config.SystemSettingsReader
import sysevent.SysEventTopic

internal class LinkerIphoneSwitchFilter : ResultFilter {
    @Volatile
    private var linkerIphoneSwitchOn: Boolean? = null

    override fun reset(): Result<Unit> {
        val switchOn =
            this.linkerIphoneSwitchOn ?: run {
                // Resolved lazily inside the block, so a missing registration throws
                // DefinitionException out of reset() instead of returning a failure.
                val eventBus by lazy {
                    ServiceContainer.context.registry.resolve(EventBusRegistry::class.java)
                        ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
                }
                eventBus.register(SysEventTopic.LinkerIphoneSwitchOn) { _, _ ->
                    DiscLog.logErrorWithTag(TAG_NAME, "LinkerIphoneSwitchOn")
                    linkerIphoneSwitchOn = true
                }
                eventBus.register(SysEventTopic.LinkerIphoneSwitchOff) { _, _ ->
                    DiscLog.logErrorWithTag(TAG_NAME, "LinkerIphoneSwitchOff")
                    linkerIphoneSwitchOn = false
                    AgentClientUtils.createLocalAgentClient().let { client ->
                        stopPublishService(
                            DiscoveryClient(
                                client.agentId,
                                client.pkg,
                                client.pid
                            ), "5", StrategyType.BLE
                        )
                    }
                }
                val settingsReader by lazy {
                    ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
                        ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
                }
                // A null delegate counts as off, so reset() then fails.
                val isSwitchOn = settingsReader.delegate?.isReadOnly() ?: false
                linkerIphoneSwitchOn = isSwitchOn
                isSwitchOn
            }
        return if (switchOn) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.LINKER_IPHONE_SWITCH_OFF_RESULT_FILTER))
        }
    }

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog) = Result.success(Unit)

    override fun filterDeviceEvent(info: InfoBeforeSave) = Result.success(Unit)

    companion object {
        const val TAG_NAME = "LinkerIphoneSwitchResultFilter"
    }
}
