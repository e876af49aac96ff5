package com.heytap.smarthome.api.transaction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Cancelling the smart-home scan's background transactions: by the tag of their page, or by id while running. */
@RunWith(RobolectricTestRunner::class)
class TransactionManagerTest {
    private val events = CopyOnWriteArrayList<String>()

    inner class Task(private val name: String, private val gate: CountDownLatch? = null) : BaseTransaction<String>() {
        override fun onTask(): String? {
            events += "run $name"
            runCatching { gate?.await(10, TimeUnit.SECONDS) }
            notifySuccess(name, 200)
            return null
        }
    }

    private val listener = object : TransactionListener<String> {
        override fun onTransactionSucess(type: Int, id: Int, code: Int, t: String) { events += "done $t" }
        override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) { events += "failed" }
    }

    @Test
    fun aTaskCancelledBeforeItsDelayOrWhileRunningReportsNothing() {
        val manager = TransactionManager.getInstance()
        val ended = CountDownLatch(2)
        manager.setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) {}
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) = ended.countDown()
        })
        val delayed = Task("page").apply { tag = "page"; setListener(listener) }
        val other = Task("other").apply { tag = "other"; setListener(listener) }
        manager.startTransaction(delayed, TransactionManager.getScheduler().io(), 300, TimeUnit.MILLISECONDS)
        manager.startTransaction(other, TransactionManager.getScheduler().io(), 300, TimeUnit.MILLISECONDS)
        manager.cancel(ITagable { "page" })
        assertTrue(delayed.isCancel)

        val gate = CountDownLatch(1)
        val running = Task("running", gate).apply { setListener(listener) }
        val id = manager.startTransaction(running)
        assertTrue(id > 0)
        while (!events.contains("run running")) Thread.sleep(10)
        manager.cancelTask(id)
        gate.countDown()

        assertTrue(ended.await(10, TimeUnit.SECONDS))
        assertEquals(setOf("run running", "run other", "done other"), events.toSet())
        assertEquals(3, events.size)
        assertFalse(other.isCancel)
    }
}
