/*
 * Bridges the app's account operations to the AccountProxy that NdsfClient holds under the
 * "account" key, and looks that proxy up again on every call through getAccountProxy. Most proxy
 * calls catch RemoteException and turn it into null, 0L, a failed kotlin.Result or a log line, so
 * they do not throw. Negotiation goes through processNegotiationResult, which decodes hex, calls
 * processNegotiationData and getAccountSessionResult, and reports the combined outcome to a
 * PairCallback. Listeners are wrapped in AccountListenerAdapter so the proxy's collection can add
 * and remove them by equality. HashSourceConfig decides on each call whether the account hash
 * comes from a locally resolved store or from the proxy.
 */
package app.account.ndsf

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import callbacks.PairCallback
import com.oplus.ndsf.client.AccountProxy
import com.oplus.ndsf.client.a_2
import com.oplus.ndsf.client.NdsfClient
import com.oplus.ndsf.common.Result
import utils.CommonUtils
import config.HashSourceConfig
import di.definition.DefinitionException
import app.di3.ServiceContainer
import hex.hexToBytes
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import lan2.AccountStateListener
import lan2.AsyncTaskRunner
import ndsf.NdsfLog
import logging.logDebug
import app.operation.OperationTask
import settings.AccountHashStore

class NdsfAccountService(private val context: Context) : NdsfService {
    /**
     * Resolved from the service container on first access. If the registry has no binding, that
     * access throws DefinitionException, and the next access tries to resolve it again.
     */
    private val accountHashHolder: AccountHashStore by lazy {
        (ServiceContainer.instance.scope.registry.resolve(AccountHashStore::class.java)
            ?: throw DefinitionException("can not resolve class: ${AccountHashStore::class.java.name}")) as AccountHashStore
    }
    /**
     * Resolved the same way, and read only by getAccountHash to choose between the local store and
     * the proxy.
     */
    private val hashSourceConfig: HashSourceConfig by lazy {
        (ServiceContainer.instance.scope.registry.resolve(HashSourceConfig::class.java)
            ?: throw DefinitionException("can not resolve class: ${HashSourceConfig::class.java.name}")) as HashSourceConfig
    }
    /**
     * Reads failureCode, so state is always -1 whatever the proxy or login state is.
     */
    override val state: Int
        get() = failureCode
    private val failureCode = -1
    /**
     * Sends peerNodeId, type and data to the proxy's f call and copies the reply's b and c into a
     * NegotiationResult. A missing proxy, a null reply or a RemoteException gives null.
     */
    override fun processNegotiationData(type: Int, peerNodeId: String, data: ByteArray?): NegotiationResult? {
        return try {
            getAccountProxy(context)?.f(peerNodeId, type, data)?.let {
                NegotiationResult(it.b, it.c)
            }
        } catch (e: RemoteException) {
            NdsfLog.logError("processNegotiationData error, return null. ex=$e")
            null
        }
    }

    // 生成一个随机字符串
    override val deviceId: String
        get() {
            // Each read of deviceId builds a new 32-character value, so two reads generally
            // differ.
            val random = SecureRandom()
            val sb = StringBuilder()
            for (i in 0..31) {
                // nextInt(62) yields 0..61, which are exactly the indices of the 62-character
                // alphabet; for example 26 picks 'A' and 61 picks '9'.
                val num = random.nextInt(62)
                val alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                sb.append(alphabet[num])
            }
            return sb.toString()
        }

    override fun getNegotiationData(type: Int, peerNodeId: String): ByteArray? {
        try {
            // A null proxy or a null reply returns null at once with no retry, because only a
            // RemoteException reaches the catch.
            return getAccountProxy(context)?.c(peerNodeId, type)?.c
        } catch (e: RemoteException) {
            NdsfLog.logError("getNegotiationData error, retry. ex=$e")
            try {
                // Retries once after a 500 ms pause on the calling thread. If the retry also
                // throws RemoteException, it is logged and null is returned.
                Thread.sleep(500)
                return getAccountProxy(context)?.c(peerNodeId, type)?.c
            } catch (e: RemoteException) {
                NdsfLog.logError("getNegotiationData retry failed, return null. ex=$e")
            }
            return null
        }
    }

    override fun getAccountSessionResult(peerAccountType: String): AccountSessionResult? {
        return try {
            // The reply's code, flags and payload map, in that order, to errorNum, peerAccountType
            // and sessionKey.
            getAccountProxy(context)?.d(peerAccountType)?.let {
                AccountSessionResult(
                    it.code, it.flags, it.payload)
            }
        } catch (e: RemoteException) {
            NdsfLog.logError("getAccountSessionResult error, return null. ex=$e")
            null
        }
    }

    override fun getAccountLoginIntent(): kotlin.Result<Intent> {
        return try {
            val accountProxy = getAccountProxy(context)
            // The intent comes from the proxy's a() accessor. A missing proxy and a null intent
            // both end as a failure with the same message.
            val accountLoginIntent = if (accountProxy != null) {
                CommonUtils.logProxyDebug("AccountProxy", "getAccountLoginIntent")
                accountProxy.a().getAccountLoginIntent()
            } else {
                null
            }
            if (accountLoginIntent != null) {
                kotlin.Result.success(accountLoginIntent)
            } else {
                kotlin.Result.failure(
                    Exception("getAccountLoginIntent failed, accountLoginIntent is null."))
            }
        } catch (e: RemoteException) {
            // The failure keeps only the RemoteException's message, not the exception itself as a
            // cause.
            kotlin.Result.failure(
                Exception("getAccountLoginIntent failed, error: ${e.message}"))
        }
    }

    /**
     * Wraps the listener in a new adapter on every call; adapters of the same listener are equal,
     * so unRegisterAccountStateListener removes this one. Nothing is registered when the proxy is
     * unavailable.
     */
    override fun registerAccountStateListener(listener: NdsfListener) {
        val adapter = AccountListenerAdapter(listener)
        try {
            val accountProxy = getAccountProxy(context)
            if (accountProxy != null) {
                CommonUtils.logProxyDebug("AccountProxy", "registerAccountStateListener listener:$adapter")
                // Adds the adapter to the proxy's b collection, the same collection
                // unRegisterAccountStateListener removes from.
                accountProxy.b.add(adapter)
            }
        } catch (e: RemoteException) {
            NdsfLog.logError("registerAccountStateListener fail. ex=$e")
        }

    }

    override fun getAccountHash(dataLength: Int): ByteArray? {
        // The local path never touches the proxy and never returns null: a missing delegate or a
        // null hash becomes an empty array, and dataLength is passed on unchecked.
        return if (hashSourceConfig.useLocalSource()) {
            accountHashHolder.delegate?.getAccountHash(dataLength) ?: ByteArray(0)
        } else {
            try {
                val accountProxy = getAccountProxy(context)
                val aCHashValue = if (accountProxy != null) {
                    CommonUtils.logProxyDebug("AccountProxy", "getAccountHashData length:$dataLength")
                    // Only lengths 1 to 32 reach the proxy. A length such as 0 or 33 uses a
                    // freshly built Result() instead, and that object's c field is what gets
                    // returned.
                    val accountHash = if (dataLength in 1..32) {
                        accountProxy.a().getAccountHash(dataLength)
                    } else {
                        Result()
                    }
                    accountHash?.c
                } else {
                    null
                }
                // The array is logged through its default toString, so the log shows a reference,
                // not the hash bytes.
                logDebug("PTC.NDSF.NdsfProxy", "getAcHashValue,aCHashValue=$aCHashValue")
                aCHashValue
            } catch (e: RemoteException) {
                NdsfLog.logError("getAcHashValue error, return null. ex=$e")
                null
            }
        }
    }

    override fun getAccountId(): Long {
        return try {
            val accountProxy = getAccountProxy(context)
            if (accountProxy != null) {
                CommonUtils.logProxyDebug("AccountProxy", "getAccountId")
                val accountId = accountProxy.a().getAccountId()
                // The proxy returns the id as text. Null or non-numeric text such as "abc" becomes
                // 0L, the same value a missing proxy or a RemoteException gives, so callers cannot
                // tell these cases apart.
                accountId?.toLongOrNull() ?: 0L
            } else {
                0L
            }
        } catch (e: RemoteException) {
            NdsfLog.logError("getAccountId error, return default. ex=$e")
            0L
        }
    }

    override fun getAccountStatus(): Int? {
        // The proxy is fetched here and passed to OperationTask even when it is null.
        val accountProxy = getAccountProxy(context)
        // ObjectRef starts with element set to null. The method returns whatever the task has
        // written there by the time the wait below ends.
        val accountStatus = Ref.ObjectRef<Int?>()
        val latch = CountDownLatch(1)
        val task = OperationTask(accountStatus, accountProxy, 3, latch)
        AsyncTaskRunner.execute("getAccountStatus", task)
        try {
            // Waits at most 2000 ms and ignores await's boolean result. On a timeout the method
            // returns the current element, which is null if the task has not written it yet.
            latch.await(2000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            NdsfLog.logError("getAccountStatus:Exception = $e")
            // On interruption the latch is released and the method still returns the current
            // element.
            latch.countDown()
        }
        return accountStatus.element
    }

    override fun getOnlineStatus(): kotlin.Result<Int> {
        return try {
            val accountProxy = getAccountProxy(context)
            if (accountProxy != null) {
                CommonUtils.logProxyDebug("AccountProxy", "getAccountStatusOnline")
                // The proxy's value is wrapped as returned. Only a missing proxy or a
                // RemoteException yields a failure.
                val accountStatusOnline = accountProxy.a().getAccountStatusOnline()
                kotlin.Result.success(accountStatusOnline)
            } else {
                kotlin.Result.failure(
                    Exception("getAccountStatusOnline fail, accountStatusOnline is null."))
            }
        } catch (e: RemoteException) {
            kotlin.Result.failure(
                Exception("getAccountStatusOnline failed, error: ${e.message}"))
        }
    }

    override fun unRegisterAccountStateListener(listener: AccountStateListener) {
        // Removal works only because the adapter built here matches the one built at registration.
        // If the proxy is unavailable at this point, nothing is removed.
        val adapter = AccountListenerAdapter(listener)
        try {
            val accountProxy = getAccountProxy(context)
            if (accountProxy != null) {
                CommonUtils.logProxyDebug("AccountProxy", "unRegisterAccountStateListener listener:$adapter")
                accountProxy.b.remove(adapter)
            }
        } catch (e: RemoteException) {
            NdsfLog.logError("unRegisterAccountStateListener fail. ex=$e")
        }
    }

    override fun processNegotiationResult(action: String,
                                          peerNodeId: String,
                                          hex: String,
                                          callback: PairCallback): NegotiationResult? {
        // Negotiation data in this flow is always sent with type 0.
        val bytes = hex.hexToBytes()
        // A null result (no proxy, a null reply or a RemoteException) returns null without calling
        // back.
        val wrapperData = processNegotiationData(0, peerNodeId, bytes) ?: return null
        // errorNum 257 ends the flow early, with no session lookup and no callback.
        if (wrapperData.errorNum == 257) {
            return wrapperData
        }
        val sessionWrapper = getAccountSessionResult(peerNodeId)
        // When there is no session result, the callback still fires: onSecondary receives the
        // literal 256 in place of a peer account type.
        if (sessionWrapper == null) {
            callback.onSecondary(256, action)
            return wrapperData
        }
        val peerAccountType = sessionWrapper.peerAccountType
        // For example, wrapper 255 with session 255 calls onPrimary. If either errorNum is 256
        // (say wrapper 300 and session 256), onSecondary is called. Any other pair, such as 255
        // and 0, calls nothing. In every case wrapperData is returned.
        if (wrapperData.errorNum != 256 && sessionWrapper.errorNum != 256) {
            if (wrapperData.errorNum == 255
                && sessionWrapper.errorNum == 255) {
                callback.onPrimary(peerAccountType, action)
            }
        } else {
            callback.onSecondary(peerAccountType, action)
        }
        return wrapperData
    }

    private fun getAccountProxy(context: Context): AccountProxy? {
        val ndsfProxyManager = NdsfClient.getInstance(context)
        // Reads the client's services map under the "account" key. A missing entry, or an entry of
        // another type, yields null.
        val accountProxy = (ndsfProxyManager.services as Map<*, *>)["account"]
        return if (accountProxy is AccountProxy) accountProxy else null
    }

    /**
     * Each callback forwards one-to-one to the NdsfListener, with a() forwarded as onConnected.
     */
    data class AccountListenerAdapter(private val listener: NdsfListener) : a_2 {

        override fun a() {
            listener.onConnected()
        }

        override fun onKickOff() {
            listener.onKickOff()
        }

        override fun onLogout() {
            listener.onLogout()
        }

        override fun onReady() {
            listener.onReady()
        }
    }

}
