/*
 * Keeps one process-wide list of ClientProxy objects and the shared setup they need.
 * initClientChannel runs its setup once: it registers the Context and ExecutorService with
 * ClientDI, starts the debug observer on that executor, and then releases a latch. initClientImpl
 * waits a short time on that latch before adding a proxy. batchClientProxy passes batch callbacks
 * to a proxy found by client name. destroy undoes the setup, so initClientChannel can run again
 * afterwards.
 */
package com.oplus.channel.client

import android.content.Context

import com.oplus.channel.client.utils.ClientDI
import com.oplus.channel.client.utils.LogUtil
import com.oplus.channel.client.utils.NamedThreadFactory
import com.oplus.channel.client.utils.WorkHandler

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 服务调用者通道
 *
 * 用于和服务提供者服务通道通信
 * 调用服务和返回结果
 *
 * 多个服务使用共同线程池
 */
object ClientChannel {

    private const val TAG = "ClientChannel"

    private const val DEFAULT_THREAD_NUM = 1
    /**
     * Upper bound in milliseconds that initClientImpl waits for initClientChannel. After 200 ms
     * the proxy is added even if setup has not run.
     */
    private const val COUNTDOWN_TIME = 200L

    /**
     * Count of one, released by the first initClientChannel that wins the flag.
     */
    private val countDownLatch = CountDownLatch(1)

    /**
     * Every access in this object synchronizes on the list itself.
     */
    val clientList = mutableListOf<ClientProxy>()

    @Volatile
    internal var userContext: IClientUserContext? = null

    val batchClientProxy: IBatchClientProxy by lazy {
        object : IBatchClientProxy {
            override fun batchCallback(
                clientName: String,
                callbackIds: MutableList<String>,
                data: ByteArray
            ): Boolean {
                LogUtil.d(TAG, "batchCallback clientName:$clientName")
                // The lookup runs under the lock, but the callback runs outside it. Only the name
                // is matched, so when two proxies share a clientName under different authorities,
                // the one added first receives the batch.
                val clientProxy = synchronized(clientList) {
                    clientList.find {
                        it.getClientName() == clientName
                    }
                }
                return clientProxy?.batchCallback(clientName, callbackIds, data)
                    ?: run {
                        LogUtil.w(TAG, "batchCallback clientName:$clientName clientProxy not found")
                        return false
                    }
            }
        }
    }

    /**
     * 释放ClientChannel，这一步将会关闭clientList中的所有service
     * 并释放掉IO线程池
     */
    fun destroy() {
        LogUtil.i(TAG, "destroy")
        // Only the call that flips the flag from true to false tears down, so concurrent or
        // repeated destroy calls do nothing more.
        if (isInitialed.compareAndSet(true, false)) {
            WorkHandler.instance.quitSafely()
            synchronized(clientList) {
                clientList.forEach {
                    it.destroy()
                }
                clientList.clear()
            }
            // The executor is read from ClientDI before ClientDI.destroy is called below.
            val executorService: ExecutorService? by ClientDI.injectSingle<ExecutorService>()
            executorService?.shutdown()
            ClientDI.destroy()
        }
    }

    private val isInitialed = AtomicBoolean(false)

    fun initClientChannel(
        context: Context,
        executorService: ExecutorService = Executors.newFixedThreadPool(
            DEFAULT_THREAD_NUM,
            NamedThreadFactory("ClientChannel")
        )
    ) {
        LogUtil.i(TAG, "initClientChannel by Context")
        // Only the first caller registers. Later calls leave the values registered earlier
        // unchanged.
        if (isInitialed.compareAndSet(false, true)) {
            ClientDI.single<Context> {
                context
            }
            ClientDI.single<ExecutorService> {
                executorService
            }
            // 在工作线程中注册Debug模式的监听
            executorService.submit {
                LogUtil.registerDebugContentObserver(context)
            }
            // The countdown comes after the registrations, so code released by the latch runs
            // after they are made.
            countDownLatch.countDown()
        } else {
            LogUtil.i(TAG, "initClientChannel, other thread is executing this method.")
        }
    }

    /**
     * 增加客户端
     * @param client 真实客户端
     * @param serverAuthority 服务表示
     */
    fun initClientImpl(serverAuthority: String, clientName: String, client: IClient) {
        // The timeout result is ignored, so the proxy is added either way.
        countDownLatch.await(COUNTDOWN_TIME, TimeUnit.MILLISECONDS)
        synchronized(clientList) {
            LogUtil.i(
                TAG,
                "initClientImpl serverAuthority = [$serverAuthority], clientName = [$clientName], " +
                        "client = [$client]"
            )
            clientList.add(ClientProxy(serverAuthority, clientName, client))
        }
    }

    /**
     * 删除客户端
     * @param serverAuthority 服务表示
     * @param clientName 客户端名称
     */
    fun releaseClientImpl(
        serverAuthority: String,
        clientName: String,
    ) {
        synchronized(clientList) {
            LogUtil.i(
                TAG,
                "releaseClientImpl serverAuthority = $serverAuthority clientName = $clientName"
            )
            val clientProxy = clientList.find {
                it.getServerAuthority() == serverAuthority &&
                        it.getClientName() == clientName
            }
            // Only the first proxy matching both authority and name is destroyed and removed. When
            // nothing matches, nothing happens.
            clientProxy?.destroy()
            clientProxy?.let {
                clientList.remove(it)
            }
        }
    }

    fun setUserContext(userContext: IClientUserContext?) {
        this.userContext = userContext
        LogUtil.i(TAG, "setUserContext.userContext=$userContext")
    }
}
