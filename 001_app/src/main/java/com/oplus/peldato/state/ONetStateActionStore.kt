/*
 * Process-wide ActionStore(2) reached through the lazy companion `instance`, which resolves to the
 * single object held by InstanceHolder. ONetStateBroadCast forwards each non-null Intent to that
 * instance, where notifyBroadcastReceive logs its action. FlagHolder, StringSettingWriter and
 * Context are looked up in ServiceContainer's registry only on first access, and a missing
 * registration throws DefinitionException. Peer, self and accessory state sit in three concurrent
 * string-keyed maps.
 */
package com.oplus.peldato.state

import app.codec.CommonUtils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.common.CommonHelper

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import devicemanager.DeviceManagerLog

import di.definition.DefinitionException

import store.ActionStore

import app.di3.ServiceContainer
import app.flag.FlagHolder
import settings.StringSettingWriter

import coroutine.CoroutineContexts

internal class ONetStateActionStore : ActionStore(2) {

    /**
     * Dispatchers.Default is added last, so it replaces any dispatcher already in the default
     * context.
     */
    private val mTaskScopeContext = CommonHelper.createDefaultScope() + Dispatchers.Default
    private val mCoroutineScope = CoroutineScope(mTaskScopeContext)

    companion object {
        private const val TAG = "ONetStateActionStore"

        // The lookup runs on first read, so a missing binding fails there, not at class load.
        private val mFlagHolder by CommonUtils.lazyInit {
            ServiceContainer.shared.container.registry.find(FlagHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + FlagHolder::class.java.name)
        }
        private val mStringSettingWriter by CommonUtils.lazyInit {
            ServiceContainer.shared.container.registry.find(StringSettingWriter::class.java)
                ?: throw DefinitionException("can not resolve class: " + StringSettingWriter::class.java.name)
        }

        // Logs a warning once, on first read, before returning the InstanceHolder object.
        val instance by CommonUtils.lazyInit {
            DeviceManagerLog.warn(TAG, "lazy ONetStateActionStore instance")
            InstanceHolder.instance
        }
    }

    object InstanceHolder {
        val instance = ONetStateActionStore()
    }

    /**
     * A null Intent is dropped without reaching the store.
     */
    class ONetStateBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                instance.notifyBroadcastReceive(it)
            }
        }
    }

    fun notifyBroadcastReceive(intent: Intent) {
        DeviceManagerLog.warn(TAG, "notifyBroadcastReceive : ${intent.action}")
    }

    private val mContext by CommonUtils.lazyInit {
        ServiceContainer.shared.container.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    private val mPeerState = ConcurrentHashMap<String, PeerStatePackage>()
    private val mSelfState = ConcurrentHashMap<String, Boolean>()
    private val mAccessoryState = ConcurrentHashMap<String, Boolean>()

}
