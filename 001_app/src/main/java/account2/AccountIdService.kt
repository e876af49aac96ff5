/*
 * Fetches two kinds of account data from the account client and keeps the last good result of each
 * in memory: token metadata through a login call, and profile info through a token check followed
 * by an info query. Both suspend functions take the same mutex, return a cached value if one is
 * present, and otherwise check two resolved settings before starting the client once. Each client
 * callback turns its response into a success or failure that resumes the waiting coroutine.
 * onAccountChanged clears both caches, so the next request goes back to the client.
 */
package account2

import android.content.Context
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import account3.AccountIdMetaData
import account3.AccountInfoData
import account3.MissingCryptoDelegateException
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import coroutine.ext.resumeSafely
import holders.BooleanHolder
import di.definition.DefinitionException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import applog.AppLog
import java.util.concurrent.atomic.AtomicBoolean

class AccountIdService(private val context: Context) : AccountStateSource {

    /**
     * Resolved from the service container on first use of value, which happens inside the lock; a
     * missing definition throws DefinitionException, and the caller's catch returns it as a failed
     * Result.
     */
    private val quickSwitch: Lazy<ToggleHolder> = lazy(QuickSwitchResolver)
    private val enhancedServiceSetting: Lazy<BooleanHolder> = lazy(SetupStatusResolver)

    /**
     * Set only at the end of initService, so a throw during init leaves it false and the next
     * request tries init again.
     */
    @Volatile
    private var initialized = AtomicBoolean(false)
    // 只保存成功数据
    @Volatile
    var accountIdMetaDataCache: AccountIdMetaData? = null
    /**
     * Written only by AccountInfoCallback after a non-empty userName is seen, and reset to null by
     * onAccountChanged.
     */
    @Volatile
    var accountInfoCache: AccountInfoData? = null
    /**
     * Shared by both fetch paths, so a metadata request waits while an info request is suspended
     * on the client, and the reverse.
     */
    private val initLock = Mutex()

    /**
     * Order: cache, quick-switch toggle, setup flag, one-time init, then login. Only a complete
     * login response is cached, through LoginCallback.
     */
    override suspend fun getAccountIdMetaData(): Result<AccountIdMetaData> {
        return try {
            AppLog.debug(TAG, "getAccountIdMetaData start")
            initLock.withLock {
                // withLock is inline, so this return leaves the whole function and the mutex is
                // released on the way out.
                accountIdMetaDataCache?.let {
                    AppLog.debug(TAG, "getAccountIdMetaData cache success")
                    return Result.success(it)
                }
                // A failed read, a null value and false all count as off.
                if (quickSwitch.value.getEnabled().getOrNull() != true) {
                    AppLog.warn(TAG, "Quick device switch is off, return.")
                    return Result.failure(MissingCryptoDelegateException("Quick device switch is off"))
                }
                if (enhancedServiceSetting.value.flag != true) {
                    AppLog.warn(TAG, "User has not completed enhanced service setup, return.")
                    return Result.failure(
                        MissingCryptoDelegateException(
                            "User has not completed enhanced service setup"
                        )
                    )
                }
                if (!initialized.get()) {
                    initService()
                }
                // The mutex stays held until LoginCallback resumes this continuation, so
                // concurrent callers queue behind the login.
                suspendCancellableCoroutine { cont ->
                    AcAccountManager.getClient(APP_ID)
                        .login(context, false, LoginCallback(cont))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancelling the caller still cancels the coroutine instead of becoming a
            // failed Result.
            throw e
        } catch (e: Exception) {
            // A failure passed to resumeWith in a callback is thrown out of
            // suspendCancellableCoroutine and ends up here as Result.failure.
            Result.failure(e)
        } catch (e: Error) {
            Result.failure(e)
        }
    }

    /**
     * The initialized flag is left as is, so the client is not set up again; only the data is
     * fetched again.
     */
    override fun onAccountChanged() {
        accountIdMetaDataCache = null
        accountInfoCache = null
    }

    /**
     * Returns null on a cold cache while a background fetch fills it for later calls. Each call
     * that sees null starts its own coroutine; the mutex runs them one after another, and once one
     * succeeds the rest return the cached value.
     */
    override fun getAccountInfoSync(): AccountInfoData? {
        AppLog.debug(TAG, "getAccountInfoSync")
        if (accountInfoCache == null) {
            CoroutineScope(Dispatchers.IO).launch { getAccountInfo2() }
        }
        return accountInfoCache
    }

    /**
     * Same gates as getAccountIdMetaData, but it first makes sure a token exists and only then
     * asks the client for account info.
     */
    suspend fun getAccountInfo2(): Result<AccountInfoData> {
        return try {
            AppLog.debug(TAG, "getAccountInfo start")
            initLock.withLock {
                accountInfoCache?.let {
                    AppLog.debug(TAG, "getAccountInfo cache success")
                    return Result.success(it)
                }
                if (quickSwitch.value.getEnabled().getOrNull() != true) {
                    AppLog.warn(TAG, "Quick device switch is off, return.")
                    return Result.failure(MissingCryptoDelegateException("Quick device switch is off"))
                }
                if (enhancedServiceSetting.value.flag != true) {
                    AppLog.warn(TAG, "User has not completed enhanced service setup, return.")
                    return Result.failure(
                        MissingCryptoDelegateException(
                            "User has not completed enhanced service setup"
                        )
                    )
                }
                if (!initialized.get()) {
                    AppLog.debug(TAG, "getAccountInfo AccountIdService not init completed")
                    initService()
                }
                initAccountToken(context).onFailure {
                    // resumes with the failure, which is rethrown and returned as a failed result
                    return suspendCancellableCoroutine { cont ->
                        AppLog.debug(TAG, "getAccountInfo, fail $it")
                        if (cont.context.isActive) {
                            try {
                                cont.resumeWith(Result.failure(it))
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
                // Suspends until AccountInfoCallback resumes; the cache is filled there before the
                // value reaches this caller.
                suspendCancellableCoroutine { cont ->
                    AcAccountManager.getClient(APP_ID)
                        .getAccountInfo(AccountInfoCallback(cont))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        } catch (e: Error) {
            Result.failure(e)
        }
    }

    /**
     * Used as the Lazy initializer for quickSwitch; a null from the container becomes a
     * DefinitionException.
     */
    object QuickSwitchResolver : () -> ToggleHolder {
        override fun invoke(): ToggleHolder {
            return ServiceContainer.resolver.definitions.resolve(ToggleHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${ToggleHolder::class.java.name}")
        }
    }

    /**
     * Same pattern as QuickSwitchResolver, for the enhanced-service setup flag.
     */
    object SetupStatusResolver : () -> BooleanHolder {
        override fun invoke(): BooleanHolder {
            return ServiceContainer.resolver.definitions.resolve(BooleanHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${BooleanHolder::class.java.name}")
        }
    }

    /**
     * The logout callback gets this instance. The flag is set only after init and registration
     * both return.
     */
    fun initService() {
        AppLog.debug(TAG, "service init")
        val config = AcAccountConfig.Builder()
            .setAppId(APP_ID)
            .setAppKey(APP_KEY)
            .create()
        AcAccountManager.init(context, config)
        AcAccountManager.registerLogoutCallback(AccountLogoutCallback(this))
        initialized.set(true)
        AppLog.debug(TAG, "service init complete")
    }

    /**
     * Resumes right away when the client already reports a token; otherwise it starts a login
     * whose response code TokenCallback checks.
     */
    suspend fun initAccountToken(context: Context): Result<Boolean> {
        return suspendCancellableCoroutine { cont ->
            // uc账号数据客户端判断账号是否有账号token
            if (AcAccountManager.getClient(APP_ID).isTokenExist) {
                cont.resumeSafely(Result.success(true))
            } else {
                AcAccountManager.getClient(APP_ID).login(context, false, TokenCallback(cont))
            }
        }
    }

    companion object {
        private const val TAG = "AccountIdService"
        private const val APP_ID = "YOUR_APP_ID"
        private const val APP_KEY = "YOUR_APP_KEY"
    }

    /**
     * Inner class so that a complete response can be written into accountIdMetaDataCache before
     * the caller resumes.
     */
    inner class LoginCallback(private val cont: CancellableContinuation<Result<AccountIdMetaData>>) :
        AcCallback<AcApiResponse<AcAccountToken>> {
        override fun call(result: AcApiResponse<AcAccountToken>) {
            val tk = result.data?.accessToken
            val dd = result.data?.deviceId
            val ct = result.data?.country
            val br = result.data?.brand
            // All four fields must be non-null; one null field fails the whole call and nothing is
            // cached.
            if (tk != null && dd != null && ct != null && br != null) {
                val data = AccountIdMetaData(tk, dd, ct, br)
                accountIdMetaDataCache = data
                AppLog.debug(TAG, "getAccountIdMetaData success")
                cont.resumeSafely(Result.success(data))
            } else {
                // Names each missing field with single-space separators. For example, with only dd
                // and br null the text is " dd  br", which gives "[ dd  br] is null".
                val sb = StringBuilder()
                sb.append(if (tk == null) "tk" else "")
                sb.append(" ")
                sb.append(if (dd == null) "dd" else "")
                sb.append(" ")
                sb.append(if (ct == null) "ct" else "")
                sb.append(" ")
                sb.append(if (br == null) "br" else "")
                val log = "getAccountIdMetaData, AcAccount client login failed. [$sb] is null"
                AppLog.debug(TAG, log)
                val e = MissingCryptoDelegateException("AcAccount client login failed. [$sb] is null")
                // Resumes only while the caller is active; an exception from resuming is swallowed
                // so the client callback does not throw.
                if (cont.context.isActive) {
                    try {
                        cont.resumeWith(Result.failure(e))
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Not inner, because it touches no cache. Only code -200 resumes with success; every other
     * code fails with MissingCryptoDelegateException.
     */
    class TokenCallback(private val cont: CancellableContinuation<Result<Boolean>>) :
        AcCallback<AcApiResponse<AcAccountToken>> {
        override fun call(result: AcApiResponse<AcAccountToken>) {
            AppLog.debug(TAG, "initAccountToken code = ${result.code}")
            if (result.code == -200) { // 账号登录
                cont.resumeSafely(Result.success(true))
            } else {
                val e = MissingCryptoDelegateException("AcAccount client getAccountInfo: login check failed.")
                if (cont.context.isActive) {
                    try {
                        cont.resumeWith(Result.failure(e))
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    inner class AccountInfoCallback(private val cont: CancellableContinuation<Result<AccountInfoData>>) :
        AcCallback<AcApiResponse<AcAccountInfo>> {
        override fun call(result: AcApiResponse<AcAccountInfo>) {
            val userName = result.data?.userName
            // Null data, a null userName and an empty userName all give a failure; the other
            // fields may each be null and are passed through unchanged.
            if (userName.isNullOrEmpty()) {
                AppLog.debug(TAG, "getAccountInfo, AccountInfoData is empty")
                val e = (MissingCryptoDelegateException("AccountInfoData is empty"))
                cont.resumeSafely(Result.failure(e))
                return
            }
            // Non-null here, since a non-empty userName was just read from it.
            val info = result.data
            val data = AccountInfoData(
                info?.accountName,
                info?.avatarUrl,
                info?.classifyByAge,
                info?.country,
                info?.maskedEmail,
                info?.maskedMobile,
                info?.nameHasModified,
                info?.registerTime,
                info?.sex,
                info?.ssoid,
                info?.status,
                userName,
            )
            // Stored before resuming, so the resumed caller and any queued caller both find it in
            // the cache.
            accountInfoCache = data
            AppLog.debug(TAG, "getAccountInfo success")
            cont.resumeSafely(Result.success(data))
        }
    }
}
