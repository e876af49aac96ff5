/*
 * Wires one CloudConfigCtrl, local storage and config info into a TraceDispatcher and a
 * ConfigManager. The TraceDispatcher is built in the constructor with this object as its task
 * creator. The ConfigManager is built only when taskLazy is first read. The object also creates
 * ConfigTask objects for the dispatcher and forwards init and failure callbacks to the controller.
 */
package app.cloud

import android.content.Context
import app.cloudconfig.client.TraceDispatcher
import app.condition.ConfigItem
import app.info.ConfigInfo
import app.net.CallFactoryDelegate
import cloudconfig.api.CtrlBinder
import cloudconfig.retry.RetryPolicy
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import track.event.ConfigTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigManager(
    val cloudConfigCtrl: CloudConfigCtrl,
    val configName: String,
    val grayPercent: Int,
    val dirConfig: LocalConfigStorage,
    val configInfo: ConfigInfo
) : ConfigTaskFactory {
    val dataSourceFactory: TraceDispatcher

    val taskLazy: Lazy<ConfigManager>

    init {
        dirConfig.getPrefs().getInt("ConditionsDimen", 0)
        dataSourceFactory = TraceDispatcher(
            taskCreator = this,
            localConfig = dirConfig,
            logger = cloudConfigCtrl.k
        )

        // Nothing here runs until taskLazy.value is first read. Each !! then throws
        // NullPointerException on a null result, so a missing dependency fails at first use rather
        // than in the constructor.
        taskLazy = lazy {
            // the same call factory instance serves the manager and the fetcher
            val callFactory = cloudConfigCtrl.i(CallFactoryDelegate::class.java)!!
            ConfigManager(
                master = dirConfig,
                logger = cloudConfigCtrl.k,
                factory = dataSourceFactory,
                callFactory = callFactory,
                ctrlBinder = cloudConfigCtrl.i(CtrlBinder::class.java)!!,
                retryPolicy = cloudConfigCtrl.i(RetryPolicy::class.java)!!,
                fetcher = CloudConfigFetcher(
                    callFactoryDelegate = callFactory,
                    logger = cloudConfigCtrl.k,
                    configName = configName,
                    configInfo = configInfo
                ),
                signatureKey = getSignatureKey(),
                errorListener = this
            )
        }
    }

    override fun init(context: Context, config: ConcurrentHashMap<String, Any>) {
        cloudConfigCtrl.a(context, config)
    }


    /**
     * The first argument is true when nextInt(100) plus one is at most grayPercent. That draw lies
     * in 1 to 100, so grayPercent 30 gives true for 30 of 100 outcomes, 0 never does, and 100
     * always does. The !! on the item fields throw if any of them is null.
     */
    override fun createTask(item: ConfigItem) = ConfigTask(
        ConfigTask.secureRandom.nextInt(100) + 1 <= grayPercent,
        configName, configInfo.key,
        item.configId!!, item.configVersion!!, item.configType!!,
        System.currentTimeMillis(), configInfo.toMap(), cloudConfigCtrl, CopyOnWriteArrayList(),
        dataSourceFactory
    ) {
        logDebug(it, "TASK")
    }

    override fun onFailure(configId: String, exception: Exception) =
        cloudConfigCtrl.c(configId, exception)

    // Marks every pending config request as failed.
    @Synchronized
    fun retryFailedRequests() {
        // The same fixed code and exception are sent for every pending id. @Synchronized stops two
        // callers on this instance from running the loop at once.
        val pendingConfigIds = dataSourceFactory.getPendingConfigIds()
        pendingConfigIds.forEach {
            dataSourceFactory.updateConfigState(
                0,
                it,
                -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    fun getSignatureKey(): String {
        // The key is chosen inside taskLazy, so the environment is checked when the ConfigManager
        // is first built.
        return if (cloudConfigCtrl.j.isTest()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }
    }

    fun logDebug(message: Any?, tag: String) {
        // A null message is logged as the text null.
        cloudConfigCtrl.k.d(tag, message.toString())
    }


}
