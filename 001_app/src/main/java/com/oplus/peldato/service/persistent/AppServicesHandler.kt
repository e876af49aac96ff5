/*
 * Runs bind and unbind requests for discovered persistent app services on a looper thread. Each
 * message carries a package name in obj, a start flag in arg1 and a force flag in arg2, all set by
 * createBindMessage from a ServiceInfo2. handleMessage looks up that package's ServiceConnector in
 * the shared AppServicesInfoManager map, then either unbinds it or binds it while holding the
 * connector's lock. Retries come back to this same handler as delayed messages, and the
 * connector's connectRetries counts them across calls.
 */
package com.oplus.peldato.service.persistent

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.wrapper.util.StatsEvent
import com.oplus.wrapper.util.StatsLog
import log2.AppCoreLog
import app.services3.ServiceInfo2
import statslog.StatsLogger

class AppServicesHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(message: Message) {
        // arg1 and arg2 are 0/1 flags, and any value other than 1 reads as false.
        val startMode = message.arg1 == 1
        val forceBind = message.arg2 == 1
        // obj must be a String, since another type makes this cast throw.
        val packageName = message.obj as String
        // A package with no entry in servicesByName gets a null connector here, and the message is
        // dropped. This happens, for example, when PackageAddedHandler removed the entry after the
        // message was queued.
        val connector = AppServicesInfoManager.getInstance().servicesByName[packageName]
        if (connector == null) {
            AppCoreLog.logDebugTagged("AppServicesHandler", "appServicesCompanion is null")
            return
        }
        AppCoreLog.logDebugTagged("AppServicesHandler", connector.getServiceInfo().mClassName + " startMode == " + startMode + " forceBind == " + forceBind)
        if (startMode) {
            // Holding connector.lock keeps the bound check, the unbind and the bind together, as
            // one step, against other code that takes the same lock.
            synchronized(connector.lock) {
                //如果服务已经绑定,（普通绑定）直接返回，不需要重新绑定。force绑定的情况需要rebind（如packageAdded的服务）
                if (connector.bound && !forceBind) {
                    AppCoreLog.logInfoTagged("AppServicesCompanion", connector.getServiceInfo().mClassName + " already bound")
                    return
                }
                //调用bind绑定服务前，首先要调用unbind解绑服务
                connector.unbind()
                val info = connector.getServiceInfo()
                AppCoreLog.logInfoTagged("AppServicesCompanion", "bindLocked bindFlag:" + connector.state)
                val context: android.content.Context? = connector.context
                if (context == null) {
                    AppCoreLog.logInfoTagged("AppServicesCompanion", "bindLocked context is null")
                    // This only leaves the synchronized block, so bound and connectRetries stay
                    // unchanged and no retry is queued.
                    return@synchronized
                }
                // connector.state is passed as the bindService flags, and buildAppService sets it
                // to 1.
                if (context.bindService(connector.intent, connector.connection, connector.state)) {
                    // report the app wakeup event
                    val wakeupPackage = info.mPackageName
                    StatsLogger.logDebug("OafStatsLogStatistic",
                            "oafAppWakeupStatsLogUpload: event=oaf_app_wakeup_event, wakeupType=2, wakeupTypePkg=" + wakeupPackage)
                    // The atom records the current time, the woken package and wakeup type 2, the
                    // same values as the debug line above.
                    StatsLog.write(StatsEvent.newBuilder().setAtomId(100262)
                            .writeLong(System.currentTimeMillis()).writeString(wakeupPackage).writeInt(2).build())
                    connector.bound = true
                    AppCoreLog.logInfoTagged("AppServicesCompanion", "bindService serviceName = " + connector.getServiceInfo().mClassName + ",repeatCount ==" + connector.connectRetries)
                    // A forced rebind is queued 5 s after a successful bind while connectRetries
                    // is below 5. Each queued rebind raises the count, so these follow-ups stop
                    // once the count reaches 5 unless it is reset elsewhere.
                    if (connector.connectRetries < 5) {
                        connector.handler.let { h ->
                            h.sendMessageDelayed(h.createBindMessage(info, true), 5000L)
                        }
                        connector.connectRetries++
                    } else {
                        AppCoreLog.logWarningTagged("AppServicesCompanion", "bindService not connect error, reconnect repeatCount == " + connector.connectRetries)
                    }
                } else {
                    //服务绑定失败，执行解绑
                    connector.unbind()
                    AppCoreLog.logWarningTagged("AppServicesCompanion", "bindService error reconnect serviceName == " + connector.getServiceInfo().mClassName + " ,mShouldStart == " + connector.getServiceInfo().shouldStart() + " ,repeatCount == " + connector.connectRetries)
                    //延迟两秒重新绑定，5次重试之后改为两分钟后再试一次
                    when {
                        // The success path above uses the same counter. If binds keep failing from
                        // a count of 0, there are seven tries: the first, five more 2 s apart, and
                        // one after 120 s. The try at count 6 then lands in the else branch.
                        connector.connectRetries < 5 -> {
                            connector.handler.let { h ->
                                h.sendMessageDelayed(h.createBindMessage(info, false), 2000L)
                            }
                        }
                        connector.connectRetries == 5 -> {
                            AppCoreLog.logWarningTagged("AppServicesCompanion", "bindService error " + connector.connectRetries
                                    + " times ,try one more time after 120000ms")
                            connector.handler.let { h ->
                                h.sendMessageDelayed(h.createBindMessage(info, false), 120000L)
                            }
                        }
                        else -> {
                            AppCoreLog.logWarningTagged("AppServicesCompanion", "bindService error, reconnect repeatCount == " + connector.connectRetries)
                        }
                    }
                    connector.connectRetries++
                }
            }
        } else {
            //不需要启动时，执行解绑服务
            connector.unbind()
        }
    }

    /**
     * shouldStart is read when the message is built, not when it runs. Callers post the returned
     * message themselves with their own delay.
     */
    fun createBindMessage(info: ServiceInfo2, forceBind: Boolean): Message {
        //如果pkgName绑定message已存在，先删除，再进行重新绑定。防止不必要多次绑定
        removeMessages(1, info.mPackageName)
        return obtainMessage().apply {
            what = 1
            //arg1为startMode
            arg1 = if (info.shouldStart()) 1 else 0
            arg2 = if (forceBind) 1 else 0
            obj = info.mPackageName
        }
    }
}
