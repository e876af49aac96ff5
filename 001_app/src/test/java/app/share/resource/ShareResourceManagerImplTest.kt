package app.share.resource

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.share.ShareOperationEntity
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.interconnect.share.sdk.data.Thumbnail
import com.oplus.interconnect.share.sdk.data.ThumbnailContent
import interconnect.share.ShareAgent
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import share.error.ShareDataException

/**
 * When a share app hands its data to a running tap (TorriMexManager.onStateChanged), the card the
 * devices show is built here: from the app's thumbnail and records, or, with no picture to show, a
 * default card that needs at least a title.
 */
@RunWith(RobolectricTestRunner::class)
class ShareResourceManagerImplTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val agent = ShareAgent("a1", "com.example.gallery", 42)

    @Before
    fun register() {
        val app: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { app } }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    private fun build(options: CardOptions, records: List<SharedRecord>) = runBlocking {
        ShareResourceManagerImpl().buildCardViewData(ShareOperationEntity(agent, SharedData(records = records), options))
    }

    @Test
    fun theAppsThumbnailAndRecordsMakeTheCard() {
        val options = CardOptions(cardType = CardType.IMAGE, title = "Trip",
            thumbnail = ThumbnailContent(listOf(Thumbnail(byteArray = png()))))
        val records = listOf(SharedRecord(MimeType.IMAGE, uri = "content://a/1"), SharedRecord(MimeType.VIDEO, uri = "content://a/2"))

        val card = build(options, records).getOrThrow()

        assertEquals(CardType.IMAGE, card.cardType)
        assertEquals("com.example.gallery", card.sharerName)
        assertEquals(MimeType.IMAGE, card.mimeType)
        assertEquals(MimeType.IMAGE_AND_VIDEO, card.shareFileType)
        assertEquals(2, card.recordSize)
        assertEquals("Trip", card.cardContent.title)
        assertEquals(1, card.cardContent.thumbnails!!.size)
    }

    @Test
    fun withNoPictureADefaultCardNeedsATitle() {
        val titled = build(CardOptions(title = "Hello"), emptyList()).getOrThrow()
        assertEquals(CardType.DEFAULT, titled.cardType)
        assertEquals("", titled.sharerName)
        assertEquals("Hello", titled.cardContent.title)
        assertTrue(titled.cardContent.thumbnails!!.single().thumbnail!!.isNotEmpty())

        val untitled = build(CardOptions(), emptyList())
        assertTrue(untitled.exceptionOrNull() is ShareDataException)
    }
}
