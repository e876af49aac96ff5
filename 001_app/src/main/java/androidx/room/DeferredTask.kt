/*
 * Holds a task type, a target and one argument, and run() casts both values for the branch the
 * type selects and performs one short job. Jobs include adding a hint view to a layout, marking a
 * split install session as timed out once, broadcasting or connecting over the local network, and
 * running a disconnect task inline. Others remove a connection's incremental callbacks or invoke a
 * function with its argument while logging anything it throws. The remaining types hand both
 * values to static helpers.
 */
package androidx.room

import android.content.Context
import android.text.TextUtils
import android.view.Surface
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.heytap.accessory.stream.StreamTransfer
import com.oplus.oms.split.core.splitinstall.OplusSplitInstallSessionState
import com.oplus.oms.split.core.splitinstall.SplitSessionStatusChanger
import com.oplus.peldato.datatrans.dbr.DbrDevice
import com.oplus.peldato.datatrans.dbr.DbrProtocolManager
import com.oplus.peldato.datatrans.dbr.DisconnectEventTask
import com.oplus.peldato.datatrans.service.connection.FrameworkConnection
import com.oplus.pantaconnect.sdk.discovery.fusion.FusionServiceImpl
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.statistics.strategy.ChattyEventTracker
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener
import com.oplus.tbl.exoplayer2.video.VideoRendererEventListener
import app.logging2.ConnectionLog
import datatrans.logging.DatatransLog
import device.info.OpenIdHeaderProvider
import lan2.LanConnectManager
import lan2.LanSeeker
import app.log2.OmsLog
import seedlingsupport.Action
import seedlingsupport.SeedlingConfig

class DeferredTask : Runnable {
    /**
     * 任务执行实例
     */
    @JvmField
    val mTarget: Any?

    @JvmField
    val mArg: Any?

    /**
     * 任务类型
     */
    @JvmField
    val mTaskType: Int

    /**
     * 构造函数.
     *
     * @param type 任务类型
     * @param target 任务执行实例
     */
    constructor(type: Int, target: Any?, arg: Any?) {
        mTaskType = type
        mTarget = target
        mArg = arg
    }

    override fun run() {
        // Types are matched exactly; 0, 1 and any value above 14 fall to the else branch.
        when (mTaskType) {
            // Types 0 and 1 were the served room's own steps (MultiInstanceInvalidationClient,
            // TransactionExecutor); the served room runs those itself.
            2 -> {
                // ReddDot
                val layout = mTarget as COUIRedDotFrameLayout
                val dot = mArg as COUIHintRedDot?
                COUIRedDotFrameLayout.l
                // Adds the dot to the layout's children, so this task must run on the thread that
                // owns the layout's views.
                layout.addView(dot)
            }
            3 ->
                StreamTransfer.c(mTarget as StreamTransfer?, mArg as String?)
            4 -> {
                val changer = mTarget as SplitSessionStatusChanger
                val state = mArg as OplusSplitInstallSessionState
                // Acts only while changer.f is false and sets it to true after calling a(-100), so
                // a repeated run against the same changer does nothing.
                if (!changer.f) {
                    OmsLog.warn("SplitSessionStatusChanger", "session load timeout, sessionId: %d", state.sessionId())
                    changer.a(-100)
                    changer.f = true
                }
            }
            5 -> {
                // lan
                val lanConnectManager = mTarget as LanConnectManager
                // The id is cast to a non-null String, so a null argument fails here before any
                // broadcast is sent; type 6 casts its argument the same way.
                val tId = mArg as String
                LanConnectManager.getInstance()
                lanConnectManager.sendApBroadcast(2, tId)
            }
            6 -> {
                // lan
                val lanSeeker = mTarget as LanSeeker
                val tId = mArg as String
                val ip = lanSeeker.peerAddr
                // TextUtils.isEmpty is true for both null and "", so a missing peer address only
                // logs a warning and no connection is attempted.
                if (TextUtils.isEmpty(ip)) {
                    ConnectionLog.logConnectionWarningTagged("Lan_Seeker", "Lan_Track, executeConnect, but ip is not available")
                } else {
                    lanSeeker.executeConnect(tId, ip)
                }
            }
            // run() is called directly, so the disconnect work executes on this thread and
            // finishes before this task returns.
            7 -> {
                // dbr: a lost link; DisconnectEventTask holds this job in full.
                DisconnectEventTask(mTarget as DbrProtocolManager, mArg as DbrDevice).run()
            }
            8 -> {
                val address = mTarget as String?
                val connection = mArg as FrameworkConnection?
                val callbacks = FrameworkConnection.incrementalCallbacks[address]
                // When the address has no list, or an empty one, nothing is removed.
                if (callbacks != null && !callbacks.isEmpty()) {
                    val listIterator: MutableIterator<FrameworkConnection.IncrementalCallback> = callbacks.iterator()
                    while (listIterator.hasNext()) {
                        val incrementalCallback: FrameworkConnection.IncrementalCallback = listIterator.next()
                        // Compares by identity, so only callbacks bound to this exact connection
                        // object are removed, and all of them rather than just the first. A null
                        // argument removes those whose connection is null. Removing through the
                        // iterator lets the walk continue over the same list.
                        if (incrementalCallback.connection === connection) {
                            listIterator.remove()
                            DatatransLog.debugWithTag("FrameworkConnection", "Removed incremental update callback for:$address")
                        }
                    }
                }
            }
            9 -> {
                FusionServiceImpl.responseLocalServiceInfoTask(mTarget as FusionServiceImpl?, mArg as ServiceInfo?)
            }
            10 -> {
                val block = mTarget as (Any?) -> Any?
                val invocation = Action.Invocation(block, mArg)
                SeedlingConfig.enabled
                // Catches every Throwable, errors included, and logs it under the error tag with
                // the prefix "run action has error:", so nothing thrown by the block reaches the
                // thread running this task.
                try {
                    invocation.invoke()
                } catch (e: Throwable) {
                    val error = Result.failure<Any?>(e).exceptionOrNull()
                    if (error != null) {
                        val logger = Logger
                        val tag = "SEEDLING_SUPPORT_SDK(3000006)" + "_ERR"
                        androidx.constraintlayout.motion.widget.LogHelpers.logFailureTo(error,
                                StringBuilder("run action has error:"), logger, tag)
                    }
                }
            }
            11 -> {
                ChattyEventTracker.b(mTarget as ChattyEventTracker?, mArg as Context?)
            }
            12 -> {
                AudioRendererEventListener.EventDispatcher.e(
                        mTarget as AudioRendererEventListener.EventDispatcher?, mArg as Exception?)
            }
            13 -> {
                DrmSessionEventListener.EventDispatcher.d(
                        mTarget as DrmSessionEventListener.EventDispatcher?, mArg as DrmSessionEventListener?)
            }
            14 -> {
                VideoRendererEventListener.EventDispatcher.i(
                        mTarget as VideoRendererEventListener.EventDispatcher?, mArg as Surface?)
            }
            else -> {
                mTarget as OpenIdHeaderProvider
            }
        }
    }
}
