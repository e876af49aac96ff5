/*
 * Runs the wrapped Supplier2 once, keeping this runner in RequestDispatcher's requestQueue while
 * get() runs, then asks the dispatcher to promoteAndExecute.
 */
package app.download

import app.task.BaseTask
import cloudconfig.api.Supplier2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 逻辑执行者
 * 封装ILogic[logic]，执行期间在RequestDispatcher中登记
 */
abstract class LogicRunner<In, Out>(val logic: Supplier2<In, Out>) {
    private val executed = AtomicBoolean(false)

    inner class AsyncLogic : BaseTask()

    fun execute(): Out {
        // Later calls throw even if the first one failed, because the flag is never reset.
        if (!executed.compareAndSet(false, true)) {
            throw IllegalStateException("Already Executed")
        }
        try {
            val dispatcher = RequestDispatcher.getInstance()
            synchronized(dispatcher) {
                dispatcher.requestQueue.add(this)
            }
            return logic.get()
        } finally {
            val dispatcher = RequestDispatcher.getInstance()
            synchronized(dispatcher) {
                // Removal sits in finally, so it happens whether get() returns or throws; an
                // AssertionError here replaces any exception from get().
                if (!dispatcher.requestQueue.remove(this)) {
                    throw AssertionError("ILogic wasn't in-flight!")
                }
            }
            dispatcher.promoteAndExecute()
        }
    }


}
