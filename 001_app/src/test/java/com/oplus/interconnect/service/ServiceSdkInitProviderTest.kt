package com.oplus.interconnect.service

import android.app.Application
import com.oplus.pantaconnect.sdk.PlatformInitialization
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The manifest's init provider starts the platform SDK when its process first reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceSdkInitProviderTest {

    @Test
    fun providerStartsPlatformSdk() {
        val app = RuntimeEnvironment.getApplication()
        val client = app.contentResolver.acquireContentProviderClient(ServiceSdkInitProvider::class.java.name)
        assertNotNull(client)
        client!!.close()
        assertSame(app, PlatformInitialization.context)
        assertNotNull(PlatformInitialization.sdkExtension?.connectionExtension)
    }
}
