package nfc.pair.exclude

import interconnect.share.DeviceStateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import nfc.strategy.ActionInfo
import nfc.strategy.ActionType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 碰一碰冲突处理逻辑实现类
 *
 * 此类负责管理NFC配对的互斥策略，处理本地和远程设备间的事件互斥关系
 * <li>管理本地和远程的互斥事件数据</li>
 * <li>在适当的时机清理互斥数据</li>
 *
 * @param excludeMap 互斥事件映射，存储事件类型和对应的互斥事件列表
 * @param scope 协程作用域，用于管理定时任务
 */
class NfcExcludeStrategyImpl(
    val excludeMap: MutableMap<String, CopyOnWriteArrayList<ActionInfo>>,
    private val scope: CoroutineScope,
) {

    /**
     * 策略任务类，记录事件类型与对应的协程任务，用于判断是否存在相同的事件
     */
    class StrategyJob(val eventType: ActionType, val job: Job)

    // 跟踪所有的本地延时清理任务
    val jobMap = ConcurrentHashMap<String, CopyOnWriteArrayList<StrategyJob>>()

    // 流转事件及未指定包名的投屏事件，根据状态选择内置的目标包名
    companion object {
        /**
         * Relay always, and casting only when packageName is empty, get a built-in target chosen
         * by DeviceStateChecker.isStateEnabled(). Casting with a package name, and every other type,
         * keep their own packageName.
         */
        internal fun resolveTargetPackage(event: ActionInfo): String = when {
            event.nfcAction == ActionType.SCREEN_RELAY ||
                    (event.nfcAction == ActionType.SCREEN_CAST && event.packageName.isEmpty()) ->
                if (DeviceStateChecker.isStateEnabled()) {
                    "com.oplus.padconnect"
                } else {
                    "com.oplus.linker"
                }

            else -> event.packageName
        }
    }

}
