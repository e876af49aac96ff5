/*
 * Filters devices while the global setting debug_gamemode_value reads "1". In that state, protocol
 * devices and every plugin device except one exempt package get FILTER_IN_GAME_SPACE. Any other
 * value, a null setting, QR code devices and null or unrecognized types all pass with FILTER_NONE.
 * The context used for the settings lookup comes from the service container.
 */
package filter

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.device5.DeviceInfo2
import app.di3.ServiceContainer
import app.viewdata.FilterResult
import di.definition.DefinitionException
import hotspot.control.SessionFactory
import log2.UiLog

class GameSpaceViewDataFilter : SessionFactory {
    private val contextLazy = CommonUtils.lazyInit(GameSpaceContextResolver)

    private object GameSpaceContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.container.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createSession(deviceInfo: DeviceInfo2): FilterResult {
        // The setting is read on every call, so a change takes effect on the next filter pass.
        val gameSpaceValue = Settings.Global.getString(contextLazy.value.contentResolver, "debug_gamemode_value")
        if (null != gameSpaceValue) {
            return when (gameSpaceValue) {
                "1" -> {
                    when (deviceInfo.deviceType) {
                        DeviceInfo2.DeviceType2.PROTOCOL_DEVICE -> {
                            FilterResult.FILTER_IN_GAME_SPACE
                        }

                        DeviceInfo2.DeviceType2.PLUGIN_DEVICE -> {
                            // Only the exact package in BEI_JIA_PLUGIN is exempt; every other
                            // plugin is filtered in game mode.
                            if (BEI_JIA_PLUGIN == deviceInfo.pluginViewData.packageName) {
                                FilterResult.FILTER_NONE
                            } else {
                                FilterResult.FILTER_IN_GAME_SPACE
                            }
                        }

                        DeviceInfo2.DeviceType2.QR_CODE_DEVICE -> {
                            FilterResult.FILTER_NONE
                        }

                        // A when expression over a nullable enum must cover null to be exhaustive;
                        // null and UNRECOGNIZED both pass.
                        null, DeviceInfo2.DeviceType2.UNRECOGNIZED -> {
                            FilterResult.FILTER_NONE
                        }
                    }
                }

                else -> {
                    FilterResult.FILTER_NONE
                }
            }
        } else {
            UiLog.logWarningTagged(TAG, "Setting's game space value is null")
            return FilterResult.FILTER_NONE
        }
    }

    private companion object {
        private const val BEI_JIA_PLUGIN = "com.oplus.beijiaplugin"
        private const val TAG = "GameSpaceViewDataFilter"
    }
}
