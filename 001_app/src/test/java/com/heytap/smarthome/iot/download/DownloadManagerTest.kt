package com.heytap.smarthome.iot.download

import android.os.Looper
import com.heytap.smarthome.iot.util.FileUtil
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The IoT device manager fetches the language resource through DownloadManager.bindAndStartDownload:
 * the zip is fetched, checked against its MD5, unpacked to <filePath>/string.txt and the bound
 * listener is told; a zip whose MD5 does not match is deleted and reported as failed (status 5);
 * at most three downloads run at once, a fourth waits until one of them ends.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private lateinit var server: HttpServer
    private lateinit var dir: File
    private val pool = Executors.newCachedThreadPool()
    private val zip: ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("lang.txt")); it.write("hello".toByteArray()); it.closeEntry() }
    }.toByteArray()

    private class Recorder : DownloadListener {
        val done = CountDownLatch(1)
        var started = false
        var path: String? = null
        var failure = 0
        override fun onDownloadStart() { started = true }
        override fun onDownloadProgressChanged(progress: Int) {}
        override fun onDownloadPause() {}
        override fun onDownloadSuccess(filePath: String?) { path = filePath; done.countDown() }
        override fun onDownloadFailed(errorCode: Int) { failure = errorCode; done.countDown() }
    }

    @Before
    fun serve() {
        dir = Files.createTempDirectory("iotlang").toFile()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/lang.zip") { ex -> ex.sendResponseHeaders(200, zip.size.toLong()); ex.responseBody.use { it.write(zip) } }
        server.executor = pool
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        pool.shutdownNow()
        dir.deleteRecursively()
    }

    private val md5 get() = FileUtil.toHex(MessageDigest.getInstance("MD5").digest(zip))

    private fun start(name: String, md5: String, path: String = "/lang.zip"): Recorder {
        val recorder = Recorder()
        val url = "http://127.0.0.1:${server.address.port}$path?$name"
        DownloadManager.instance.bindAndStartDownload(url, zip.size.toLong(), "lang", File(dir, name).path, md5, recorder)
        return recorder
    }

    /** The executors report through the main thread: run it until [until] holds. */
    private fun runMain(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.yield()
        }
    }

    private fun download(name: String, md5: String): Recorder =
        start(name, md5).also { r -> runMain { r.done.await(20, TimeUnit.MILLISECONDS) } }

    @Test
    fun languageZipIsFetchedCheckedAndUnpacked() {
        val recorder = download("ok", md5)

        assertEquals(0, recorder.failure)
        assertEquals(File(dir, "ok/string.txt").absolutePath, recorder.path)
        assertEquals("hello", File(recorder.path!!).readText())
    }

    @Test
    fun aZipLeftByAnEarlierRunIsUnpackedWhenWholeAndFetchedAgainWhenTheServerSendsItAllOver() {
        File(dir, "whole").mkdirs()
        File(dir, "whole/string.txt.zip").writeBytes(zip)
        File(dir, "part").mkdirs()
        File(dir, "part/string.txt.zip").writeBytes(zip.copyOf(10))

        assertEquals("hello", File(download("whole", md5).path!!).readText())
        // This server ignores RANGE and answers 200 with the whole zip.
        assertEquals("hello", File(download("part", md5).path!!).readText())
    }

    @Test
    fun zipWithAnotherMd5IsDeletedAndReportedFailed() {
        val recorder = download("bad", "00000000000000000000000000000000")

        assertEquals(5, recorder.failure)
        assertTrue(!File(dir, "bad/string.txt.zip").exists())
    }

    @Test
    fun aFourthDownloadWaitsUntilOneOfTheThreeRunningEnds() {
        val gate = CountDownLatch(1)
        server.createContext("/held.zip") { ex -> gate.await(20, TimeUnit.SECONDS)
            ex.sendResponseHeaders(200, zip.size.toLong()); ex.responseBody.use { it.write(zip) } }
        val running = (1..3).map { start("held$it", md5, "/held.zip") }
        val queued = start("queued", md5, "/held.zip")

        runMain { running.all { it.started } }
        assertTrue(running.all { it.started })
        assertTrue(!queued.started)

        gate.countDown()
        runMain { (running + queued).all { it.done.count == 0L } }
        assertTrue((running + queued).all { it.path != null && it.failure == 0 })
    }
}
