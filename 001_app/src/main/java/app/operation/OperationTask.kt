/*
 * Runs one of several deferred jobs, chosen by kind, using three untyped payloads that run() casts
 * to the types that kind expects. Kind 0 sends a tag to the bound service once per tag and
 * persists it. Kind 3 reads an account status into a shared ref and releases a CountDownLatch. The
 * other kinds pass their payloads to static calls. A payload of the wrong type fails with
 * ClassCastException inside run(), so the constructor's argument order must match the casts for
 * the kind.
 */
package app.operation

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.util.Log
import utils.CommonUtils
import com.heytap.accessory.BaseSocket
import com.heytap.accessory.bean.PeerAgent
import com.oplus.channel.client.ClientProxy
import com.oplus.channel.client.data.CommandClient
import com.oplus.ndsf.client.AccountProxy
import com.oplus.tbl.exoplayer2.Format
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation
import kotlin.jvm.internal.Ref
import ndsf.NdsfLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class OperationTask : Runnable {
    val kind: Int
    val payload1: Any?
    val payload2: Any?
    val payload3: Any?

    constructor(receiver: Any?, tag: String?, socket: PeerAgent?, kind: Int) {
        this.kind = kind
        this.payload1 = tag
        this.payload2 = receiver
        this.payload3 = socket
    }

    /**
     * Keeps the arguments in order. Kind 0 expects a tag, a Context and a Ref.BooleanRef; kind 3
     * expects a Ref.ObjectRef, an AccountProxy or null, and a CountDownLatch.
     */
    constructor(tag: Any?, context: Any?, kind: Int, settings: Any?) {
        this.kind = kind
        this.payload1 = tag
        this.payload2 = context
        this.payload3 = settings
    }

    override fun run() {
        when (kind) {
            0 -> {
                val tag = payload1 as String
                val context = payload2 as Context
                // shouldProcess is only ever set to false, when the tag is a duplicate; otherwise
                // the caller's value is left as is.
                val shouldProcess = payload3 as Ref.BooleanRef

                // This preferences file and key both use the name sentTagList, the same file
                // SentTagStore opens, so the check sees tags persisted by earlier runs.
                val preferences = context.getSharedPreferences("sentTagList", Context.MODE_PRIVATE)
                val sentTagList = preferences.getStringSet("sentTagList", HashSet()) ?: emptySet()
                if (sentTagList.contains(tag)) {
                    Log.i("OperationManualHelper", "tag has been sent, won't send")
                    shouldProcess.element = false
                    return
                }

                // Stores the application context so that ensureServiceBound has a context to bind
                // with.
                OperationManualHelper.appContext = context.applicationContext
                val message = Message.obtain()
                message.what = 100
                val bundle = Bundle()
                bundle.putString("tag", tag)
                message.data = bundle

                Log.d("OperationManualHelper", "sendTag start: $tag")

                // Any throwable in this block, such as InterruptedException from the bind wait or
                // RemoteException from send, is caught and logged, and run() then returns
                // normally.
                runCatching {
                    OperationManualHelper.ensureServiceBound()
                    val serviceMessenger = OperationManualHelper.serviceMessenger
                    if (serviceMessenger != null) serviceMessenger.send(message)
                    else Log.d("OperationManualHelper", "serviceMessenger is null")

                    val appContext = OperationManualHelper.appContext
                    val tagPrefs = if (appContext != null) SentTagStore(appContext) else null
                    val sentTagName = message.data.getString("tag")
                    val sentTagSet = OperationManualHelper.sentTags
                    // The tag is recorded only when a messenger was available to send it.
                    if (sentTagName != null && serviceMessenger != null) sentTagSet.add(sentTagName)
                    // The whole in-memory set is merged into the stored set, so tags from earlier
                    // sends in this process are written again as well.
                    if (tagPrefs != null && serviceMessenger != null) {
                        // The set returned by getStringSet is copied because SharedPreferences
                        // requires callers not to modify that instance.
                        val storedTags = HashSet(tagPrefs.preferences.getStringSet("sentTagList", emptySet()) ?: emptySet())
                        storedTags.addAll(sentTagSet)
                        val editor = tagPrefs.preferences.edit()
                        editor.putStringSet("sentTagList", storedTags)
                        editor.apply()
                    }

                    Log.d("OperationManualHelper", "unBindService delay 30000 ms")
                    // Each send restarts the 30000 ms countdown: the previous unbind future is
                    // cancelled with interruption before the new one is stored. For example, two
                    // tags sent 10 s apart lead to an unbind 30 s after the second.
                    val pending = OperationManualHelper.pendingUnbindFuture
                    if (pending != null) pending.cancel(true)
                    val scheduled = OperationManualHelper.executorLazy.value.schedule(
                        OperationManualHelper.unbindTask,
                        30000L,
                        TimeUnit.MILLISECONDS
                    )
                    OperationManualHelper.pendingUnbindFuture = scheduled
                    Log.d("OperationManualHelper", "processSmsMessage end")
                }.getOrElse { e ->
                    Log.d("OperationManualHelper", "processSmsMessage fail: $e")
                }
                return
            }
            // Kinds 1 and 4 unpack the same payloads in the same way.
            1 -> BaseSocket.b(payload2 as BaseSocket, payload1 as String, payload3 as PeerAgent)
            2 -> ClientProxy.b(payload1 as ClientProxy, payload2 as CommandClient, payload3 as ByteArray)
            3 -> {
                // result carries the status back to the thread waiting on latch.
                val result = payload1 as Ref.ObjectRef<Any?>
                val proxy = payload2 as AccountProxy?
                val latch = payload3 as CountDownLatch
                try {
                    var status: Any? = null
                    // With no proxy, the status stays null but is still published to result.
                    if (proxy != null) {
                        CommonUtils.logProxyDebug("AccountProxy", "getAccountStatus")
                        status = proxy.a().getAccountStatus()
                    }
                    result.element = status
                    return
                } catch (e: RemoteException) {
                    NdsfLog.logError("getAccountStatus:Exception = $e")
                    return
                } finally {
                    // countDown runs in finally, so the waiter is released on success, on
                    // RemoteException and on any other exception, which still propagates.
                    latch.countDown()
                }
            }
            // com.oplus.peldato.transport.agent is the accessory SDK's socket package under the
            // program's name; it stands here as com.heytap.accessory.
            4 -> BaseSocket.b(
                payload2 as BaseSocket,
                payload1 as String,
                payload3 as PeerAgent
            )
            else -> AudioRendererEventListener.EventDispatcher.g(
                payload1 as AudioRendererEventListener.EventDispatcher,
                payload2 as Format,
                payload3 as DecoderReuseEvaluation
            )
        }
    }
}
