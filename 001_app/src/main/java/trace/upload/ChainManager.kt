/*
 * Collects trace chains and decides when to upload them. Active chains live in chainMap by trace
 * id: addChainEvent appends events to them, and finishChain removes them and queues a worker task
 * in the CN region. chainList holds chains waiting for upload and is refilled from
 * traceConfigStore by loadCachedChains. shouldUpload gates uploadChains using a last upload time
 * and a daily failure count, which are cached in fields and persisted through traceConfigStore, so
 * nothing is read or saved until that store is assigned.
 */
package trace.upload

import android.content.Context
import android.text.TextUtils
import app.util3.AppServicesBean
import app.util3.SignHelper
import app.util3.SystemPropertyReader
import app.util3.ThreadPoolUtils
import com.calnotec.NetworkManager
import com.calnotec.TraceStorage
import com.oplus.peldato.datatrans.dbr.DbrTask
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.common.net.AcNetworkBase
import com.platform.usercenter.common.util.AcLogUtil
import logupload.LogUploadApi
import kotlin.random.Random

object ChainManager {
    private const val TAG = "AcChainManager"
    private const val SP_KEY_UPLOAD_TIME = "SP_KEY_UPLOAD_TIME"
    private const val SP_KEY_UPLOAD_FAIL_TIME = "SP_KEY_UPLOAD_FAIL_TIME"
    private const val SP_KEY_UPLOAD_FAIL_COUNT = "SP_KEY_UPLOAD_FAIL_COUNT"
    /**
     * One day in milliseconds; once this long has passed since the first recorded failure, the
     * failure count is reset.
     */
    private const val UPLOAD_INTERVAL_ONE_DAY = 86400000L
    /**
     * Twelve hours in milliseconds, the gap since the last successful upload that must pass before
     * a non-forced upload is allowed.
     */
    private const val UPLOAD_INTERVAL = 43200000L
    /**
     * Uploads are refused once the count exceeds this, so the sixth failure inside one window
     * blocks further uploads until the window resets.
     */
    private const val MAX_FAIL_COUNT_ONE_DAY = 5L
    /**
     * A non-forced upload is allowed as soon as chainList holds more than this, that is 11 or more
     * chains.
     */
    private const val CHAIN_NUM_TO_UPLOAD = 10

    val chainList by lazy { ArrayList<Chain>() }
    /**
     * The key is nullable, so every getOrCreateChain call with a null trace id shares one chain.
     */
    val chainMap by lazy { HashMap<String?, Chain>() }

    /**
     * -1 means not yet loaded; the persisted values are read from traceConfigStore on first use.
     */
    private var lastUploadTime: Long = -1L
    private var lastFailTime: Long = -1L
    private var uploadFailCount = 0L

    @JvmField
    var traceConfigStore: TraceStorage? = null

    @JvmStatic
    @Suppress("LongParameterList")
    fun addChainEvent(
        traceId: String?,
        context: Context,
        msgWrapper: Map<String, *>,
        timestamp: Long,
        duration: Long,
        sessionId: String?,
        page: String?,
        event: String?,
        saveDb: Boolean?
    ) {
        // Only chains already registered through getOrCreateChain receive events; a null or
        // unknown trace id drops the event silently.
        val chain = if (traceId != null) chainMap[traceId] else null
        chain?.add(
            context,
            msgWrapper,
            timestamp,
            duration,
            sessionId,
            null,
            page,
            event,
            saveDb
        )
    }

    @JvmStatic
    fun shouldUpload(isForce: Boolean): Boolean = with(System.currentTimeMillis()) {
        // On the first call, and again after a reset sets it back to -1, the failure time and
        // count are reread from storage.
        if (lastFailTime == -1L) {
            traceConfigStore?.let {
                lastFailTime = it.getTraceConfig(SP_KEY_UPLOAD_FAIL_TIME, -1)
            }
            traceConfigStore?.let {
                uploadFailCount = it.getTraceConfig(SP_KEY_UPLOAD_FAIL_COUNT, 0)
            }
        }
        // The failure window is cleared in storage and memory together; for example, a first
        // failure at T and a call at T plus 25 hours resets the count to 0.
        if (lastFailTime > 0 && this - lastFailTime >= UPLOAD_INTERVAL_ONE_DAY) {
            traceConfigStore?.removeTraceConfig(SP_KEY_UPLOAD_FAIL_TIME)
            traceConfigStore?.removeTraceConfig(SP_KEY_UPLOAD_FAIL_COUNT)
            lastFailTime = -1
            uploadFailCount = 0
        }

        when {
            // The failure limit is checked before isForce, so even a forced upload is refused
            // while the count is above the limit.
            uploadFailCount > MAX_FAIL_COUNT_ONE_DAY -> {
                AcLogUtil.e(TAG, "failed counts bigger than MAX_FAIL_COUNT_ONE_DAY")
                return false
            }

            isForce || chainList.size > CHAIN_NUM_TO_UPLOAD -> {
                return true
            }
        }
        // With no stored upload time, the current time is saved as the baseline, so the first such
        // call returns false and uploads wait twelve hours from then.
        if (lastUploadTime == -1L) {
            traceConfigStore?.let {
                lastUploadTime = it.getTraceConfig(SP_KEY_UPLOAD_TIME, -1)
            }
            if (lastUploadTime == -1L) {
                lastUploadTime = System.currentTimeMillis()
                traceConfigStore?.saveTraceConfig(SP_KEY_UPLOAD_TIME, lastUploadTime)
            }
        }
        // The comparison is strict: exactly twelve hours after the last upload still returns
        // false.
        return this - lastUploadTime > UPLOAD_INTERVAL
    }

    @JvmStatic
    fun isCnRegion(): Boolean {
        // A version below 24, read by reflection, selects the legacy property key; any reflection
        // failure selects it too.
        val key = try {
            val propCls = Class.forName(AppServicesBean.CLASS_NAME)
            val version = propCls.getDeclaredMethod(AppServicesBean.METHOD_NAME)
                .invoke(propCls) as Int
            if (version < 24) AppServicesBean.PROP_LEGACY
            else AppServicesBean.PROP_SDK24
        } catch (e: Exception) {
            AppServicesBean.PROP_LEGACY
        }

        // An empty value falls back to a second property; from either source, a case-insensitive
        // OC counts as CN, and a missing value defaults to CN.
        var platform = SystemPropertyReader[key, "CN"]
        if (TextUtils.isEmpty(platform)) {
            platform = SystemPropertyReader[
                AppServicesBean.PROP_FALLBACK,
                "CN"
            ]
            if ("OC".equals(platform, ignoreCase = true)) {
                platform = "CN"
            }
        } else if ("OC".equals(platform, ignoreCase = true)
        ) {
            platform = "CN"
        }
        return "CN" == platform
    }

    @JvmStatic
    fun dispatchForCnRegion(
        context: Context,
        config: NetworkManager
    ) {
        if (!isCnRegion()) return

        ThreadPoolUtils.workExecutor.value.execute(
            androidx.profileinstaller.TaskRunnable(context, config)
        )
    }

    @JvmStatic
    fun finishChain(
        context: Context,
        config: NetworkManager,
        traceId: String,
        requestStatus: Boolean
    ) {
        // The chain leaves the map in every region, but the task is queued only in the CN region.
        val chain = chainMap.remove(traceId)
        if (chain != null && isCnRegion()) {
            ThreadPoolUtils.workExecutor
                .value.execute(
                    DbrTask(context, chain, config, requestStatus)
                )
        }
    }

    @JvmStatic
    fun getOrCreateChain(traceId: String?, businessId: String): Chain {
        // When a chain already exists for the id, it is returned and businessId is ignored.
        var chain = chainMap[traceId]
        if (chain == null) {
            chain = Chain(traceId, businessId, "0")
            chainMap[traceId] = chain
        }
        return chain
    }

    @JvmStatic
    fun loadCachedChains() {
        // Skipped while chains are still in memory, so cached chains are not appended on top of a
        // pending list.
        if (chainList.isNotEmpty()) {
            return
        }
        val cacheList = traceConfigStore?.getTraceChainAll() ?: return
        if (cacheList.size > 1) {
            cacheList.sortWith { c1, c2 ->
                compareValues(c1.timestamp, c2.timestamp)
            }
        }
        chainList.addAll(cacheList)
        AcLogUtil.i(TAG, "read all cache in sp, size ${chainList.size}")
    }

    @JvmStatic
    @Suppress("TooGenericExceptionCaught")
    fun uploadChains(network: AcNetworkBase, context: Context, onFailure: () -> Unit) {
        if (chainList.isEmpty()) {
            AcLogUtil.e(TAG, "uploadChains failed, chainStrList is empty")
            return
        }
        val now = System.currentTimeMillis()
        // The request nonce comes from a generator seeded with the request time.
        val uuid = Random(now).nextInt()
        val packageName = context.packageName
        val version = "v1.0"
        // The signature covers the version, the package name and the same timestamp sent with the
        // request.
        val sign = SignHelper.sign("$version,$packageName,$now")

        // If the API cannot be created, the method returns without counting a failure or calling
        // onFailure.
        val logUpLoadApi: LogUploadApi = try {
            network.getRetrofit(null)?.create(LogUploadApi::class.java)
                ?: return
        } catch (e: Exception) {
            AcLogUtil.i(TAG, "create logUpLoadApi error")
            return
        }

        val chainStrings = chainList.map { it.toString() }

        val logRequest = if (network.isOpen()) {
            logUpLoadApi.uploadEncrypted(now, uuid, packageName, sign, chainStrings)
        } else {
            logUpLoadApi.upload(now, uuid, packageName, sign, chainStrings)
        }
        AcLogUtil.i(TAG, "uploadChains at $now")
        val logResponse = network.retrofitCallSync(
            logRequest,
            null
        )
        // On success, the upload time is refreshed and both the in-memory and stored chains are
        // cleared; the failure counters stay as they are until their day expires.
        if (logResponse.isSuccess) {
            AcLogUtil.i(TAG, "uploadChains success")
            lastUploadTime = System.currentTimeMillis()
            traceConfigStore?.saveTraceConfig(
                SP_KEY_UPLOAD_TIME,
                lastUploadTime
            )
            chainList.clear()
            traceConfigStore?.clearTraceChain()
        } else {
            // Each failure is counted and persisted, but the failure time is set only on the first
            // failure, so the one-day reset is measured from there.
            uploadFailCount++
            traceConfigStore?.saveTraceConfig(SP_KEY_UPLOAD_FAIL_COUNT, uploadFailCount)
            if (lastFailTime == -1L) {
                lastFailTime = System.currentTimeMillis()
                traceConfigStore?.saveTraceConfig(SP_KEY_UPLOAD_FAIL_TIME, lastFailTime)
            }
            AcLogUtil.e(
                TAG,
                "uploadChains error, code ${logResponse.code}," +
                    " msg ${logResponse.msg} , curFailCount $uploadFailCount, preFailTime $lastFailTime"
            )
            onFailure()
        }
    }
}
