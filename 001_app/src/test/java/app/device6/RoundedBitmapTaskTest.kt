package app.device6

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.R
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The app's icon on the permission sheet: the sheet hands its launcher icon to the shared background executor, which
 * rounds it to 150x150 and posts it back to the main thread, where the sheet's icon view shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RoundedBitmapTaskTest {

    private var savedHolder: ExecutorHolder? = null

    @Before
    fun startTheProgram() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        // A holder of this test's own, so that its executor can be drained once the sheet has handed its task on.
        savedHolder = ExecutorHolder.instance
        ExecutorHolder.instance = ExecutorHolder()
    }

    @After
    fun restore() {
        ExecutorHolder.instance = savedHolder
    }

    @Test
    fun theSheetShowsItsIconRoundedTo150Pixels() {
        val activity = Robolectric.buildActivity(GrantPermissionActivity::class.java).setup().get()
        val executor = ExecutorHolder.instance!!.executor
        executor.shutdown()
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()

        val icon = (activity.bottomSheetDialog!!.findViewById<ImageView>(R.id.app_icon)!!.drawable as BitmapDrawable).bitmap
        assertEquals(150 to 150, icon.width to icon.height)
        activity.finish()
    }
}
