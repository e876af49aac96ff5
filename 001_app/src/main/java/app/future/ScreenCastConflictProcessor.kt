/*
 * Classifies a screen-cast request against the current PC connection. An empty or null id fails. A
 * setting other than connected yields idle. Otherwise a P2P status lookup, run on the IO
 * dispatcher, chooses between same-device and preempt. checkConflict is a suspend function and
 * must be called from a coroutine.
 */
package app.future

import android.provider.Settings
import app.codec.CommonUtils
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import di.definition.DefinitionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 屏幕投屏冲突检测处理器。
 *
 * 用于处理外部投屏请求触发的冲突检测逻辑。其说明如下：
 * 1. **合法性校验**：若传入的设备标识符（dvd）为空字符串或 null，视为非法请求，返回失败结果。
 * 2. **连接状态检查**：若合法，则读取系统设置 `pc_connect_state`，检查当前是否处于连接状态。
 * 3. **P2P 连接检查**：
 *    - 如果当前处于连接状态，并且传入 dvd 对应的设备处于 P2P 连接，
 *      则视为从当前连接设备进行投屏，返回 SCREEN_CAST_SAME_DEVICE。
 *    - 否则，视为其它设备发起的投屏请求，返回 SCREEN_CAST_PREEMPT_DEVICE。
 * 4. **无冲突状态**：在不处于连接状态的情况下，视为无冲突或空闲状态，返回 SCREEN_CAST_IDLE。
 *
 */
class ScreenCastConflictProcessor {
    private val service = CommonUtils.lazyInit(ConflictServiceProvider)
    private val logger = TaggedLogger("SHARE-DISC","ScreenCastConflictProcessor")

    object ConflictServiceProvider : () -> DisplayDeviceManager {
        override fun invoke(): DisplayDeviceManager {
            // A missing registration throws here, so the error surfaces when the lazy value is
            // first read rather than at construction.
            val rawService = ServiceContainer.registry.instances.resolve(DisplayDeviceManager::class.java)
            if (rawService == null) {
                throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
            }
            return rawService
        }
    }

    /**
     * 检测投屏请求是否存在冲突。
     *
     * @param dvd 投屏请求携带的设备标识符，如果为空则视为非法请求。
     * @return 冲突检测结果，具体含义见类注释说明。
     */
    suspend fun checkConflict(dvd: String?): Result<CyraraPtcChannelManager> {
        // 校验传入的设备标识符是否合法，若非法则返回失败结果。
        if (dvd.isNullOrEmpty()) {
            logger.warn("dvd is null", null)
            // The failure is returned, not thrown, so callers must inspect the Result.
            return Result.failure(IllegalArgumentException("dvd is null"))
        }

        // 检查当前是否处于连接状态
        return if (Settings.Secure.getInt(CommonUtils.lazyInit(ContextProvider).value.contentResolver, "pc_connect_state", 0) == 2) {
            // The blocking get() on the future runs on Dispatchers.IO so the caller's thread is
            // not held.
            val isConnect = withContext(Dispatchers.IO) {
                // 查询传入 dvd 对应设备的 P2P 连接状态，查询异常时视为未连接
                CompatScp.create().getP2pConnectStatus(dvd).exceptionally {
                    logger.warn("get p2p connect status failed", it)
                    // Any lookup failure maps to false, so an error yields
                    // SCREEN_CAST_PREEMPT_DEVICE instead of a failed Result.
                    false
                }.get()
            }

            if (isConnect) {
                Result.success(CyraraPtcChannelManager.SCREEN_CAST_SAME_DEVICE)
            } else {
                Result.success(CyraraPtcChannelManager.SCREEN_CAST_PREEMPT_DEVICE)
            }
        } else {
            // 未处于连接状态，视为无冲突/空闲状态
            Result.success(CyraraPtcChannelManager.SCREEN_CAST_IDLE)
        }
    }
}
