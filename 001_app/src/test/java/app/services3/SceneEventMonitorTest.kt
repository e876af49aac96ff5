package app.services3

import android.os.Bundle
import app.receiver.StatusRegistryTestBase
import com.oplus.osense.eventinfo.OsenseEventResult
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventTopic

/**
 * The Osense CPU-load listener that CoreService registers: a scene event of type 103 becomes the high-load topic
 * (Topic103) from level 3 up and the normal-load topic (Topic104) below it, posted through the registry's
 * system-event source to its subscribers (ServiceConnector holds back its rebinds on them); other scene types post
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SceneEventMonitorTest : StatusRegistryTestBase() {

    private fun scene(type: Int, level: Int?) =
        OsenseEventResult(type, 0, Bundle().apply { level?.let { putInt("level", it) }; putInt("cpuLoad", 80) })

    @Test
    fun cpuLevelsPostHighAndNormalLoad() {
        subscribe(SysEventTopic.Topic103, SysEventTopic.Topic104)
        val callback = SceneEventMonitor().eventCallback

        callback.onEventSceneChanged(scene(103, 3))
        callback.onEventSceneChanged(scene(103, 5))
        callback.onEventSceneChanged(scene(103, 2))
        callback.onEventSceneChanged(scene(103, null))
        callback.onEventSceneChanged(scene(7, 5))

        assertEquals(counted(SysEventTopic.Topic103, SysEventTopic.Topic103, SysEventTopic.Topic104, SysEventTopic.Topic104),
            heard(4) { it.topic })
    }
}
