package com.oplus.peldato.datatrans.dbs

import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Messages from other devices as the data bus's transport hands them to DbsManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DbsManagerTest {

    private val dbs get() = DbsManager.SingletonHolder.instance

    @After
    fun clearRemoteTopics() {
        dbs.remoteSubscriberMap.remove("peer-onet-id")
    }

    @Test
    fun aTopicSyncWithoutPayloadKeepsTheDevicesTopics() {
        dbs.remoteSubscriberMap["peer-onet-id"] = hashSetOf(ONetTopic("weather", 1, null))

        dbs.deviceListener.onMessage("peer-onet-id", DbsMessage.Builder().setType("msg_topic_sync").build())

        assertEquals(setOf(ONetTopic("weather", 1, null)), dbs.remoteSubscriberMap["peer-onet-id"])
    }
}
