/*
 * Reports daily NFC counters to the statistics tracker. Services come from ServiceContainer's
 * registry through nested resolvers wrapped in Lazy values, so each lookup happens when its value
 * is first read. reportNfcCc15 reads counter items 5 and 6 from the RemoteResultWrapper, reports
 * both and then releases them; reportSuperNfcTouch reports the day's super-NFC touch count read
 * from PrefsStore. Both catch only ClassCastException, which the casts of the lazy values raise
 * when the registry holds another type; a DefinitionException from a failed lookup is not caught.
 */
package statistics

import android.content.Context
import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException
import app.di3.ServiceContainer
import logging2.LogLevel2
import nfc5.RemoteResultWrapper
import app.store.PrefsStore
import app.codec.CommonUtils

object NfcStatistics {
    private const val TAG = "NfcDailyStateTrack"
    private const val KEY_SUPER_NFC_TOUCH_COUNT = "super_nfc_touch_count"

    private val contextLazy: Lazy<Any> = CommonUtils.lazyInit(NfcContextResolver)

    object NfcContextResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(Context::class.java) ?: throw DefinitionException(
                "can not resolve class: ${Context::class.java.name}"
            )
    }

    private val trackerLazy
            : Lazy<Any> = CommonUtils.lazyInit(NfcTrackerResolver)

    object NfcTrackerResolver : Function0<Any> {
        override fun invoke(): Any = ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java) ?: throw DefinitionException(
            "can not resolve class: ${StatisticsTracker::class.java.name}"
        )
    }

    /**
     * Reading the value triggers the lookup on first call; the cast throws ClassCastException if
     * the registry returned something other than a StatisticsTracker.
     */
    fun getTracker(): StatisticsTracker = trackerLazy.value as StatisticsTracker

    private val configLazy: Lazy<Any> = CommonUtils.lazyInit(NfcConfigResolver)

    object NfcConfigResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(DeviceFeatureReader::class.java) ?: throw DefinitionException(
                "can not resolve class: ${DeviceFeatureReader::class.java.name}"
            )
    }

    private val counterLazy: Lazy<Any> = CommonUtils.lazyInit(NfcCounterResolver)

    object NfcCounterResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java) ?: throw DefinitionException(
                "can not resolve class: ${RemoteResultWrapper::class.java.name}"
            )
    }

    /**
     * Same lazy lookup and cast as getTracker, for the RemoteResultWrapper that holds the CC15
     * counters.
     */
    fun getCounterStore(): RemoteResultWrapper = counterLazy.value as RemoteResultWrapper

    /**
     * 上报 NFC CC15 事件的总次数与成功次数。
     */
    fun reportNfcCc15() {
        try {
            // 获取命中数量
            val nfcCC15HappenAllCount: Int? = getCounterStore().fetchItem(5)
            "statistics, nfcCC15happenAllCount = $nfcCC15HappenAllCount".let {
                ServiceContainer.logger.log(
                    LogLevel2.VERBOSE, TAG, it)
            }
            // 当返回值为 0 时，不进行上报
            if (nfcCC15HappenAllCount == 0) {
                return
            }
            // 获取命中核查后数量
            val nfcCC15HappenSuccessCount: Int? =
                getCounterStore().fetchItem(6)
            "statistics, nfcCC15happenSuccessCount = $nfcCC15HappenSuccessCount".let {
                ServiceContainer.logger.log(
                    LogLevel2.VERBOSE, TAG, it)
            }

            val params = HashMap<String, String>()
            params["nfcCC15HappenAllCount"] = nfcCC15HappenAllCount.toString()
            params["nfcCC15HappenSuccessCount"] =
                nfcCC15HappenSuccessCount.toString()
            getTracker().reportCommon(
                "oaf_nfc_cc15_happen_event",
                "20210001",
                params
            )

            // Both items are released only after reportCommon returns, whatever it returned, so a
            // false result still clears them; an exception earlier in the block skips both
            // releases.
            getCounterStore().releaseItem(5)
            getCounterStore().releaseItem(6)
        } catch (e: ClassCastException) {
            e.toString().let {
                ServiceContainer.logger.log(
                    LogLevel2.ERROR, TAG, it)
            }
        }
    }

    fun reportSuperNfcTouch() {
        try {
            val nfcSuperTouchCount = PrefsStore.getDailyCount(KEY_SUPER_NFC_TOUCH_COUNT)
            "statistics, nfcSuperTouchCount = $nfcSuperTouchCount".let {
                ServiceContainer.logger.log(
                    LogLevel2.VERBOSE, TAG, it)
            }
            // Unlike reportNfcCc15, zero and negative counts both skip the report.
            if (nfcSuperTouchCount <= 0) {
                return
            }
            val params = HashMap<String, String>()
            // The parameter key reuses the preference key, so a count of 3 is sent as
            // super_nfc_touch_count=3.
            params[KEY_SUPER_NFC_TOUCH_COUNT] = nfcSuperTouchCount.toString()
            getTracker().reportCommon("oaf_super_nfc_touch_count", "20210001", params)
        } catch (e: ClassCastException) {
            e.toString().let {
                ServiceContainer.logger.log(
                    LogLevel2.ERROR, TAG, it)
            }
        }
    }
}
