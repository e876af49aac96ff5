package com.rensalia.aon.AON

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.view.Surface
import com.oplus.pantaconnect.breenoservice.CyraraGazeImpl
import com.rensalia.aon.core.AONManager
import com.rensalia.aon.utils.IAONEventListener
import com.rensalia.aon.utils.IAONService
import com.rensalia.aon.utils.core.FaceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wake-up service's gaze (CyraraGazeImpl.startGaze) registers FaceGaze with the bound AON service
 * and starts its engine; each gaze event the service sends is re-decided from the face's pose or
 * position and lands in lastEvent as GAZE_YES (65537) or GAZE_NO (65538).
 */
@RunWith(RobolectricTestRunner::class)
class FaceGazeTest {
    private class FakeAonService : Binder(), IAONService {
        var listener: IAONEventListener? = null
        var started = 0
        init { attachInterface(this, "com.rensalia.aon.utils.IAONService") }
        override fun asBinder(): IBinder = this
        override fun registerListener(listener: IAONEventListener?, engineType: Int): Int { this.listener = listener; return 0 }
        override fun unRegisterListener(listener: IAONEventListener?, engineType: Int) = 0
        override fun start(engineType: Int): Int { started = engineType; return 0 }
        override fun stop(engineType: Int) = 0
        override fun enroll(timeout: Int, token: String?, previewSurface: Surface?) = 0
        override fun getEnrolledFaceCount(userId: Int, packageName: String?) = 0
        override fun remove(templateId: Int, token: String?) = 0
        override fun setGestureCourseState(engineType: Int) = 0
        override fun getServerState() = "running"
        override fun getVersionInfo() = "1"
    }

    private fun face(width: Int, height: Int, pitch: Float, yaw: Float, roll: Float): FaceInfo {
        val parcel = Parcel.obtain()
        parcel.writeInt(width); parcel.writeInt(height)
        parcel.writeFloat(pitch); parcel.writeFloat(yaw); parcel.writeFloat(roll)
        parcel.writeBundle(null)
        parcel.setDataPosition(0)
        return FaceInfo.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Before
    fun reset() = AONManager.getInstance().release()

    @After
    fun release() = AONManager.getInstance().release()

    @Test
    fun gazeEventsAreDecidedFromTheFacesPoseOrPosition() {
        val app = RuntimeEnvironment.getApplication()
        val service = FakeAonService()
        val component = ComponentName("com.rensalia.aon", "com.rensalia.aon.AONService")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, service)
        val gaze = CyraraGazeImpl(app)
        AONManager.getInstance().initNew(app, gaze.connectionCallback)
        shadowOf(Looper.getMainLooper()).idle()

        gaze.startGaze()
        assertEquals(393217, service.started)
        val listener = service.listener!!

        // Phone upright (orientation 0): the pose angles decide.
        listener.onEventParam(393217, 65540, face(150, 150, 0f, -5f, 0f))
        assertEquals(65537, gaze.lastEvent)
        listener.onEventParam(393217, 65540, face(150, 150, 40f, -5f, 0f))
        assertEquals(65538, gaze.lastEvent)

        // Landscape (orientation 2): only the face's position decides, 225 being the bound.
        gaze.faceGaze.setPhoneOrientation(2)
        listener.onEventParam(393217, 65540, face(250, 150, 0f, 0f, 0f))
        assertEquals(65538, gaze.lastEvent)
        listener.onEventParam(393217, 65540, face(200, 150, 90f, 90f, 90f))
        assertEquals(65537, gaze.lastEvent)

        // Any other event is handed on as sent; one without a face, a gaze event too, never reaches the gaze.
        listener.onEventParam(393217, 65539, face(150, 150, 0f, 0f, 0f))
        assertEquals(65539, gaze.lastEvent)
        listener.onEventParam(393217, 65537, null)
        assertEquals(65539, gaze.lastEvent)
        listener.onEventParam(393217, 65540, null)
        assertEquals(65539, gaze.lastEvent)
    }
}
