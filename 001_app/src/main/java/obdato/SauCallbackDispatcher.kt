/*
 * Receives SAU callbacks, maps their raw status values to result codes, and hands each code to the
 * listener pending for that model name. Each listener is removed before it is called, so it
 * receives at most one result. registerAgent attaches this dispatcher as the agent's listener when
 * a request arrives while it is detached. dispatchResult detaches it once no listeners remain. The
 * lock is shared with ModelLoader so registration and removal stay ordered.
 */
package obdato

import android.content.Context
import com.oplusos.sau.common.client.SauResultListener
import com.oplusos.sau.common.client.SauUpdateAgent
import device.db.TaggedValue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class SauCallbackDispatcher : SauResultListener() {
    val pendingCallbacks = ConcurrentHashMap<String, ModelResultListener>()
    /**
     * True while this dispatcher is installed as the agent's d listener.
     */
    private val initialized2 = AtomicBoolean(false)
    val lock = Any()
    lateinit var agent: TaggedValue

    override fun onReceiveData(isLoading: Int, modelName: String?) {
        if (modelName == null) {
            return
        }
        // Status 1 with a pending listener triggers a follow-up message 2012 instead of a result;
        // without one, the dispatched code 6 finds no listener and nothing is called.
        if (isLoading == 1) {
            if (pendingCallbacks[modelName] != null) {
                var message = (agent.value as SauUpdateAgent).e.obtainMessage(2012)
                message.obj = modelName
                message.arg1 = -1744830464
                message.sendToTarget()
                return
            }
            dispatchResult(6, modelName)
            return
        }
        val bWrap: Int
        // -32765 maps to 2, -32764 to 3, any other nonzero status to 1, and 0 to 5.
        bWrap = if (isLoading == -32765) {
            2
        } else if (isLoading == -32764) {
            3
        } else if (isLoading != 0) {
            1
        } else {
            5
        }
        dispatchResult(bWrap, modelName)
    }

    /**
     * Only the four listed statuses complete a request; any other status leaves the listener
     * pending.
     */
    override fun onSendData(isLoading: Int, modelName: String?) {
        if (modelName == null) {
            return
        }
        if (isLoading == -32765) {
            dispatchResult(2, modelName)
        } else if (isLoading == -32764) {
            dispatchResult(3, modelName)
        } else if (isLoading == 0) {
            dispatchResult(1, modelName)
        } else if (isLoading == 1) {
            dispatchResult(0, modelName)
        }
    }

    /**
     * Only -32765, -32764 and 16 produce a result here; other statuses are ignored.
     */
    override fun onStatusChanged(modelName: String?, isLoading: Int) {
        if (modelName == null) {
            return
        }
        if (isLoading == -32765) {
            dispatchResult(2, modelName)
        } else if (isLoading == -32764) {
            dispatchResult(3, modelName)
        } else if (isLoading == 16) {
            dispatchResult(1, modelName)
        }
    }

    fun dispatchResult(resultCode: Int, modelName: String) {
        val callback = synchronized(lock) {
            val removed = pendingCallbacks.remove(modelName)
            // Detaching happens only when the map is empty, and compareAndSet ensures it runs once
            // per attach.
            if (pendingCallbacks.isEmpty() && initialized2.compareAndSet(true, false)) {
                (agent.value as SauUpdateAgent).d = null
            }
            removed
        }
        // Called outside the lock, so the listener's work never blocks registrations.
        callback?.onLoadResult(resultCode, modelName)
    }

    fun registerAgent(context: Context) {
        // Attaching runs only when the flag flips from false to true, so repeated requests do not
        // reinstall the listener until dispatchResult has reset it.
        if (initialized2.compareAndSet(false, true)) {
            val applicationContext = context.applicationContext
            if (SauUpdateAgent.p == null) {
                synchronized(SauUpdateAgent::class.java) {
                    if (SauUpdateAgent.p == null) {
                        SauUpdateAgent.p = SauUpdateAgent(applicationContext)
                    }
                }
            }
            val sauUpdateAgent = SauUpdateAgent.p
            if (TaggedValue.instance == null) {
                TaggedValue.instance = TaggedValue(sauUpdateAgent)
            }
            agent = TaggedValue.instance
            (agent.value as SauUpdateAgent).d = this
        }
    }
}
