package detection.core

import detectstate.DetectionStateListener
import discovery5.DetectionState
import org.junit.Assert.assertEquals
import org.junit.Test

class DetectCoreImplTest {

    @Test
    fun listenersHearOnlyActualStateChanges() {
        var calls = 0
        val listener = DetectionStateListener { calls++ }
        DetectCoreImpl.listeners += listener
        try {
            DetectCoreImpl.setState(DetectionState.NEAR)
            DetectCoreImpl.setState(DetectionState.NEAR)
            DetectCoreImpl.setState(DetectionState.TIME_OUT)
            assertEquals(2, calls)
        } finally {
            DetectCoreImpl.listeners -= listener
            DetectCoreImpl.setState(DetectionState.IDLE)
        }
    }
}
