package com.oplus.peldato.datatrans.service.connection

import app.peer.ServiceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CapaAnswerTaskTest {

    @Test
    fun pendingCapabilityAnswersGoOutOnce() {
        val connection = FrameworkConnection("com.example.app", ServiceType.STATIC, 9L, false, null)
        connection.capaResults["profile"] = listOf("watch", "band")
        val answers = ArrayList<Pair<Int, List<*>>>()
        val callback = CapaCallback { state, accessories -> answers.add(state to accessories) }

        CapaAnswerTask("profile", connection, 1, callback).run()
        CapaAnswerTask("profile", connection, 2, callback).run()

        assertEquals(1 to listOf("watch", "band"), answers[0])
        assertEquals(2, answers[1].first)
        assertTrue(answers[1].second.isEmpty())
        assertTrue(connection.capaResults.isEmpty())
    }
}
