/*
 * Caches the cloud discovery version and refreshes it whenever a RusChanged system event arrives.
 * Initialising the object reads the version once and registers the listener with the
 * EventBusRegistry from the service container. On each event the version is read again. Only if it
 * differs is it stored and a CloudDiscoveryVersionChanged event with null data passed to the
 * StateCallback's onError.
 */
package app.contract

import encoding.DiscoveryLog
import peldato.config.SupportedLinkReader
import app.di3.ServiceContainer
import app.error2.MessageException
import app.events.EventBusRegistry
import di.definition.DefinitionException
import hotspot.listener.StateCallback
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * 维护本地缓存的云发现版本号，收到rus变更消息时重新读取，
 * 版本号变化后更新缓存并发送版本变更事件。
 * */
object CloudDiscoveryVersionManager {

    /**
     * This is resolved on the first version change, not at startup. A missing StateCallback throws
     * DefinitionException inside the listener.
     */
    private val eventBusLazy = lazy {
        ServiceContainer.context.definitions.find(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }

    private val registryLazy = lazy {
        ServiceContainer.context.definitions.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /**
     * Property initialisers run before the init block below, so the listener always compares
     * against a value that is already set.
     */
    var discoveryVersion = readCloudDiscoveryVersion()
        private set

    init {
        registryLazy.value.register(
            SysEventTopic.RusChanged
        ) { _, _ ->
            val newCloudDiscoveryVersion = readCloudDiscoveryVersion()
            DiscoveryLog.logDebug(
                "CloudDiscoveryVersion",
                "Receive rus changed message, newCloudDiscoveryVersion is $newCloudDiscoveryVersion"
            )
            // When the version is unchanged, the event is only logged: the cache stays as it is
            // and no event is sent.
            if (newCloudDiscoveryVersion != discoveryVersion) {
                DiscoveryLog.logVerboseTagged(
                    "CloudDiscoveryVersion",
                    "local cloud discovery version changed, update it."
                )
                discoveryVersion = newCloudDiscoveryVersion
                eventBusLazy.value.onError(
                    SysEvent(
                        topic = SysEventTopic.CloudDiscoveryVersionChanged,
                        data = null
                    )
                )
            }
        }
    }

    /**
     * 读取云发现版本号，读取失败时返回默认版本(1, 1)。
     *
     * @return CloudDiscoveryVersion 读取到的版本号
     */
    private fun readCloudDiscoveryVersion(): CloudDiscoveryVersion =
        runCatching {
            val linkReader: SupportedLinkReader by lazy {
                ServiceContainer.context.definitions.find(SupportedLinkReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
            }
            val delegate = linkReader.delegate
            val result: Result<CloudDiscoveryVersion> = if (delegate != null) {
                @Suppress("UNCHECKED_CAST") (delegate.sessionToken() as Result<CloudDiscoveryVersion>)
            } else {
                Result.failure(MessageException("getCloudDiscoveryVersion failed, delegate is null"))
            }
            // There are two fallbacks. A missing delegate or a failed Result gives (1, 1) here.
            // Any exception thrown in the block, such as a DefinitionException from the lookup,
            // gives (1, 1) through runCatching.
            result.getOrDefault(CloudDiscoveryVersion(1, 1))
        }.getOrDefault(CloudDiscoveryVersion(1, 1))
}
