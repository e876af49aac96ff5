package config.api

/**
 * 功能配置
 */
interface OplusFeatureConfig {

    /**
     * Each query returns a Result: a failed lookup is a failure, never a thrown exception.
     */
    fun isPadDevice(): Result<Boolean>

    fun isSupportQuavaFen(): Result<Boolean>

    fun isPcConnectDisable(): Result<Boolean>

    fun getLightOSLevel(): Result<Int>

    fun isNfcSettingSupport(): Result<Boolean>

    fun isSupportAppleWatchConnect(): Result<Boolean>

    fun isSupportOphoneFeature(): Result<Boolean>

    fun isGuideSNAnimationSpecial(): Result<Int>

    fun isPcConnect(): Result<Boolean>

    fun isSupportPadConnect(): Result<Boolean>

    fun isSupportPadConnectUnlimited(): Result<Boolean>

    fun isFoldDevice(): Result<Boolean>

    fun isNfcSettingSupportIOS(): Result<Boolean>
}
