package settingswitch

/**
 * What the enhancement-service switch of the settings page works through: the ProviderResult
 * that the container built.
 */
class EnhancementSwitchProxy(val provider: ProviderResult)
