package hook.system

import android.app.IActivityManager
import android.os.Binder
import android.os.Parcel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityManagerHookTest {
    private val calls = mutableListOf<Int>()
    private lateinit var cache: Any
    private var cached: Any? = null

    /** The activity manager service's binder: it records each call it takes. */
    private val serviceBinder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            calls += code
            reply?.writeNoException()
            reply?.writeInt(0)
            return true
        }
    }

    /** The activity manager as the process caches it: a client of the service's binder. */
    private val localService = IActivityManager.Stub.asInterface(serviceBinder)

    @Before
    fun setUp() {
        cache = mirror.android.app.ActivityManager.IActivityManagerSingleton.get(null)
        cached = mirror.android.util.Singleton.mInstance.get(cache)
        mirror.android.util.Singleton.mInstance.set(cache, localService)
    }

    @After
    fun tearDown() {
        mirror.android.util.Singleton.mInstance.set(cache, cached)
    }

    @Test
    fun bindRoutesThisThreadsNextCallRemotelyThenRestoresTheService() {
        val context = RuntimeEnvironment.getApplication()
        val hook = ActivityManagerHook()
        hook.initRemote(context)
        // Robolectric's activity manager has no binder: the hook gets the service's client and binder here
        hook.localImpl = localService
        hook.remoteService = com.oplus.tingle.ipc.c_2(serviceBinder)
        hook.bind(context)
        try {
            val installed = mirror.android.util.Singleton.mInstance.get(cache) as IActivityManager
            assertSame(hook.proxy, installed)

            // The bound thread's next call reaches the service and puts the cached service back.
            installed.isUserAMonkey()
            assertEquals(1, calls.size)
            assertSame(localService, mirror.android.util.Singleton.mInstance.get(cache))
            assertFalse(hook.lock.isHeldByCurrentThread)
            assertEquals(null, hook.threadName.get())
            installed.isUserAMonkey()
            assertEquals(2, calls.size)
        } finally {
            while (hook.lock.isHeldByCurrentThread) hook.lock.unlock()
        }
    }

    @Test
    fun aRefusalOfTheServiceReachesTheCallerAsItself() {
        val refusing = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply?.writeException(SecurityException("refused"))
                return true
            }
        }
        val hook = ActivityManagerHook()
        hook.initRemote(RuntimeEnvironment.getApplication())
        hook.localImpl = IActivityManager.Stub.asInterface(refusing)
        val thrown = assertThrows(SecurityException::class.java) { hook.proxy.isUserAMonkey() }
        assertEquals("refused", thrown.message)
    }

    @Test
    fun aSecondBindOnTheSameThreadIsReleasedByItsNextCall() {
        val context = RuntimeEnvironment.getApplication()
        val hook = ActivityManagerHook()
        hook.initRemote(context)
        hook.localImpl = localService
        hook.remoteService = com.oplus.tingle.ipc.c_2(serviceBinder)
        hook.bind(context)
        hook.bind(context)
        try {
            (mirror.android.util.Singleton.mInstance.get(cache) as IActivityManager).isUserAMonkey()
            assertFalse(hook.lock.isHeldByCurrentThread)
        } finally {
            while (hook.lock.isHeldByCurrentThread) hook.lock.unlock()
        }
    }
}
