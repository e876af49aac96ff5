package peldato.config

import config.api.OplusFeatureConfig

/**
 * 设备功能特性访问器
 *
 * 提供对OplusFeatureConfig委托提供的各种设备功能的访问。
 * 如果未提供委托，则返回失败结果（Result.failure）。
 *
 * @property delegate OplusFeatureConfig委托提供的设备功能配置
 */
class DeviceFeatureReader(internal val delegate: OplusFeatureConfig?) {

    /**
     * 获取PadConnect功能限制状态
     *
     * @return 功能限制的Result对象，如果未提供委托则返回失败结果
     */
    @JvmName("isPadConnectLimited")
    fun isPadConnectLimited() = delegate?.isSupportPadConnect()
        ?: Result.failure(IllegalStateException("is PadConnect limited failed, delegate is null"))

    /**
     * 获取pc功能支持状态
     *
     * @return pc功能支持状态的Result对象，如果未提供委托则返回失败结果
     */
    fun isPcConnectFeature() = delegate?.isPcConnect()
        ?: Result.failure(IllegalStateException("is pcConnect feature failed, delegate is null"))

    /**
     * 获取PadConnect功能支持状态
     *
     * @return PadConnect功能支持状态的Result对象，如果未提供委托则返回失败结果
     */
    @JvmName("isPadConnectFeature")
    fun isPadConnectFeature() = delegate?.isSupportPadConnectUnlimited()
        ?: Result.failure(IllegalStateException("is PadConnect feature failed, delegate is null"))

    /**
     * 获取Pad设备功能特性
     *
     * @return Pad功能特性的Result对象，如果未提供委托则返回失败结果
     */
    fun getPadDeviceFeature() = delegate?.isPadDevice()
        ?: Result.failure(IllegalStateException("get pad device feature failed, delegate is null"))

    /**
     * 获取折叠设备功能特性
     *
     * @return 折叠功能特性的Result对象，如果未提供委托则返回失败结果
     */
    fun getFoldDeviceFeature() = delegate?.isFoldDevice()
        ?: Result.failure(IllegalStateException("get fold device feature failed, delegate is null"))

    /**
     * isSupportIWatchConnect
     *
     * @return 手表连接支持状态的Result对象，如果未提供委托则返回失败结果
     */
    fun isSupportIWatchConnect() = delegate?.isSupportAppleWatchConnect()
        ?: Result.failure(IllegalStateException("isSupportIWatchConnect error, delegate is null"))

    /** NFC settings support, for Java callers; a failure without a delegate. */
    @JvmName("isNfcSettingSupport")
    fun isNfcSettingSupport() = delegate?.isNfcSettingSupport()
        ?: Result.failure(IllegalStateException("is support nfc settings, delegate is null"))

    /** NFC settings support toward iOS devices, for Java callers; a failure without a delegate. */
    @JvmName("isNfcSettingSupportIOS")
    fun isNfcSettingSupportIOS() = delegate?.isNfcSettingSupportIOS()
        ?: Result.failure(IllegalStateException("is support pad ios settings, delegate is null"))

    /** The guide animation type (1 selects the fold animations), for Java callers. */
    @JvmName("getGuideAnimationSpecial")
    fun getGuideAnimationSpecial() = delegate?.isGuideSNAnimationSpecial()
        ?: Result.failure(IllegalStateException("is guide animation special, delegate is null"))

    /**
     * The device's own phone-share (HFP comm shared) support state; a failure without a delegate.
     */
    fun fetchSupportState(): Result<Boolean> = delegate?.isSupportOphoneFeature()
        ?: Result.failure(IllegalStateException("fetch support state, delegate is null"))

    /**
     * 检查当前设备是否支持该SDK所需特性。
     *
     * @return 结果封装对象。
     * - 若成功：表示支持。
     * - 若失败：表示不支持、委托为空，或底层勾子返回结果异常。
     */
    fun isSupportedFeature(): Result<Unit> {
        // A null delegate ends in the "delegate is null" failure. The other getters return the
        // delegate's Result directly, but this one maps the Boolean to Unit.
        return delegate?.isSupportOphoneFeature()?.run {
            val exception = exceptionOrNull()
            when {
                // A failure from the delegate is passed on unchanged and keeps its original
                // exception.
                exception != null -> Result.failure<Unit>(exception)
                // getOrThrow cannot throw here because the exception was checked above. True means
                // supported, and false becomes the "not support" failure.
                getOrThrow() -> Result.success(Unit)
                else -> Result.failure<Unit>(IllegalStateException("not support"))
            }
        } ?: Result.failure<Unit>(IllegalStateException("delegate is null"))
    }
}
