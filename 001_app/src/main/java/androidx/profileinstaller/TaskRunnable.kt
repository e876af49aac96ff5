/*
 * Packs an integer task type, a target and one argument into a Runnable, and run() picks its work
 * by that type. Types 1, 2, 3, 5 and 6 hand the target and argument to static helpers. Type 4
 * writes one received data chunk into a stream receiver's output stream and reports errors and
 * completion through the receiver's handler. Any other type, including the 7 set by the second
 * constructor, loads cached chains and uploads them when due.
 */
package androidx.profileinstaller

import android.content.Context
import android.graphics.drawable.Drawable
import utils.CommonUtils
import trace.upload.ChainManager
import trace.upload.NoOpAction
import com.calnotec.NetworkManager
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.accessory.api.IDiscoveryNativeService
import com.heytap.accessory.discovery.BaseManager
import com.heytap.accessory.file.FileTransfer
import com.oplus.pantaconnect.datatrans.temp.base.SparseArrayHolder
import com.oplus.pantaconnect.transport.stream.receiver.StreamReceiver
import com.oplus.pantaconnect.transport.stream.receiver.buffer.StreamReceiveBuffer
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener
import com.oplus.tbl.exoplayer2.offline.DownloadHelper
import com.platform.usercenter.common.net.AcNetworkBase
import com.platform.usercenter.common.util.AcLogUtil
import datatrans.logging.DatatransLog
import java.io.IOException
import transport4.TransportUtils

/**
 * 任务执行类.
 */
class TaskRunnable : Runnable {
    @JvmField
    val mTaskType: Int

    /**
     * Cast to the type its branch expects, so a value of the wrong type fails with
     * ClassCastException only when run() reaches that branch, not at construction.
     */
    @JvmField
    val mTarget: Any?

    @JvmField
    val mArg: Any?

    /**
     * 构造函数.
     *
     * @param taskType 任务类型
     * @param target 任务实例
     * @param arg 参数
     */
    constructor(taskType: Int, target: Any?, arg: Any?) {
        mTaskType = taskType
        mTarget = target
        mArg = arg
    }

    /**
     * Fixes the type at 7, so run() takes the else branch, which reads mArg as the Context and
     * mTarget as the network base for the chain upload.
     */
    constructor(context: Context, networkManager: NetworkManager) {
        mTaskType = 7
        mArg = context
        mTarget = networkManager
    }

    override fun run() {
        when (mTaskType) {
            // Type 0 was the profile installer library's own start-up step
            // (ProfileInstallerInitializer); the library runs it itself.
            1 -> {
                COUICheckBox.a(mTarget as COUICheckBox?, mArg as Drawable?)
            }
            2 -> {
                BaseManager.a(mTarget as BaseManager?, mArg as IDiscoveryNativeService?)
            }
            3 -> {
                FileTransfer.g(mTarget as FileTransfer?, mArg as String?)
            }
            4 -> {
                val testStreamRecv = mTarget as StreamReceiver
                val streamData = mArg as ByteArray?
                System.currentTimeMillis()
                // With no output stream nothing is written and the array is not checked for null;
                // only this error and the closing warning are logged.
                if (testStreamRecv.outputStream == null) {
                    DatatransLog.errorWithTag(TAG, "no receive stream")
                } else {
                    val dataLen = streamData!!.size
                    val handler: StreamReceiveBuffer = testStreamRecv.handler
                    // An empty array is rejected by passing 2 to the handler through
                    // sendBundleMessage, so streamData[0] below is never read from an empty array.
                    if (dataLen <= 0) {
                        DatatransLog.errorWithTag(TAG, "Wrong data Length!!")
                        TransportUtils.sendBundleMessage(handler, 2, null)
                    } else if ((streamData[0].toInt() and 1) == 1) {
                        // The first byte is the header, so a 1025-byte array writes 1024 bytes
                        // from offset 1, lowers remainingBytes by 1024 and raises receivedBytes by
                        // 1024.
                        val validDataLen = streamData.size - 1
                        // Message 1 is posted with a 5000 ms delay, under the receiver's monitor,
                        // before the write, and it is removed again after a successful write.
                        synchronized(testStreamRecv) {
                            testStreamRecv.timeoutHandler.sendEmptyMessageDelayed(1, 5000L)
                        }
                        testStreamRecv.lock.lock()
                        try {
                            testStreamRecv.outputStream!!.write(streamData, 1, validDataLen)
                            testStreamRecv.remainingBytes =
                                    testStreamRecv.remainingBytes - validDataLen.toLong()
                            testStreamRecv.outputStream!!.flush()
                            CommonUtils.recycleBuffer(streamData)
                            SparseArrayHolder.defaultValue
                            testStreamRecv.receivedBytes += validDataLen.toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            testStreamRecv.resetStream()
                            TransportUtils.sendBundleMessage(testStreamRecv.handler, 2, null)
                            return
                        } finally {
                            testStreamRecv.lock.unlock()
                        }
                        synchronized(testStreamRecv) {
                            testStreamRecv.timeoutHandler.removeMessages(1)
                        }
                        androidx.activity.SharedHelpers.logValue(
                                StringBuilder(" TotalReceived = ").append(testStreamRecv.receivedBytes)
                                        .append(" totalNeed = ").append(testStreamRecv.totalBytes).append(" transId:"),
                                testStreamRecv.transId,
                                TAG)
                        // A total of -1 never counts as done. With a total of 4096, the fourth
                        // 1024-byte chunk brings receivedBytes to 4096 and sends message 502, with
                        // the total as obj and transId in the data bundle.
                        val totalBytes = testStreamRecv.totalBytes
                        if (totalBytes != -1L && totalBytes == testStreamRecv.receivedBytes) {
                            DatatransLog.verboseWithTag(TAG, "second check complete!")
                            val msg = handler.obtainMessage(502)
                            msg.obj = testStreamRecv.totalBytes
                            val bundle = msg.data
                            bundle.putInt("transId", testStreamRecv.transId)
                            handler.sendMessage(msg)
                        }
                        return
                    } else {
                        DatatransLog.errorWithTag(TAG, "Not a data chunk header!!")
                        TransportUtils.sendBundleMessage(handler, 2, null)
                    }
                }
                // Reached only on the missing-stream, empty-array and bad-header paths; written
                // and failed chunks return before this line.
                DatatransLog.warnWithTag(TAG, "writeData error, ignore")
            }
            5 -> {
                DrmSessionEventListener.EventDispatcher.f(
                        mTarget as DrmSessionEventListener.EventDispatcher?,
                        mArg as DrmSessionEventListener?)
            }
            6 -> {
                DownloadHelper.d(mTarget as DownloadHelper?, mArg as IOException?)
            }
            else -> {
                val activity = mArg as Context
                val networkManager = mTarget as AcNetworkBase
                ChainManager.chainList
                ChainManager.loadCachedChains()
                // Cached chains are loaded before shouldUpload(false) decides, and when it returns
                // false nothing is sent.
                val needUpload: Boolean = ChainManager.shouldUpload(false)
                if (needUpload) {
                    AcLogUtil.i("AcChainManager", "checkUpload -> upload")
                    ChainManager.uploadChains(networkManager, activity, NoOpAction)
                }
            }
        }
    }

    companion object {
        private const val TAG = "StreamReceiver"
    }
}
