package com.oplus.norvono.callback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.oplus.direct.OplusDirectFindResult
import com.oplus.norvono.bean.PageResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The page a share analyses (NorvoNo.findFavorite hands this callback to the system's page finder):
 * the finder's data bundles become one PageResult (quotes and escapes removed, the rule's scene as
 * its type, the first image as cover), posted once; an error is posted as the result's error.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisCallbackTest {

    private val results = mutableListOf<PageResult>()

    private fun callback() = AnalysisCallback({ results += it }, Handler(Looper.getMainLooper()),
        """[{"scene":"collection/news"}]""")

    private fun found(callback: AnalysisCallback, vararg pairs: Pair<String, Any>) {
        val bundle = Bundle()
        pairs.forEach { (key, value) ->
            @Suppress("UNCHECKED_CAST")
            when (value) {
                is String -> bundle.putString(key, value)
                else -> bundle.putParcelableArrayList(key, value as ArrayList<Bundle>)
            }
        }
        callback.onDirectInfoFound(OplusDirectFindResult(bundle))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFindersDataBecomesOneResultAndAnErrorIsPassedOn() {
        val data = Bundle().apply {
            putString("data_title", "\"Rain tomorrow\"")
            putString("data_url", "https://news.example/rain")
            putString("data_extra", """{"h5_html":"\\u003Cp>","image1":"a.png","image2":"b.png","deep_link":"app://rain"}""")
        }
        val analysis = callback()
        found(analysis, "package_name" to "com.example.news", "result_data" to arrayListOf(data))
        found(analysis, "package_name" to "com.example.news", "result_error" to "late")

        val page = results.single()
        assertEquals("com.example.news", page.package_name)
        assertEquals("Rain tomorrow", page.title)
        assertEquals("https://news.example/rain", page.url)
        assertEquals("<p>", page.html)
        assertEquals("news", page.type)
        assertEquals(listOf("a.png", "b.png"), page.images)
        assertEquals("a.png", page.cover)
        assertEquals("app://rain", page.deeplink)

        found(callback(), "package_name" to "com.example.news", "result_error" to "page not supported")
        assertEquals("page not supported", results.last().error)
    }
}
