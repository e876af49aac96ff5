package app.norvono.provider

import app.norvono.model.PageAnalysisResult
import app.norvono.service.PageAnalyzer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The page analysis a share asks for: the rule type chosen per page, and a missing analyzer. */
class NorvoNoProviderTest {

    private class RecordingAnalyzer : PageAnalyzer {
        val ruleTypes = mutableListOf<Int>()

        override suspend fun analyzePage(ruleType: Int, packageName: String, timeoutMills: Long): Result<PageAnalysisResult> {
            ruleTypes += ruleType
            return Result.success(PageAnalysisResult(packageName, "", "https://example.invalid/$packageName"))
        }
    }

    @Test
    fun aNewPageIsAnalysedOnlineAndARepeatLocalFirst() = runBlocking {
        val analyzer = RecordingAnalyzer()
        val provider = NorvoNoProvider(analyzer)

        val first = provider.analyzePage("com.example.reader", 2000, null)
        provider.analyzePage("com.example.reader", 2000, null)
        provider.analyzePage("com.example.reader", 2000, 1)

        assertEquals("https://example.invalid/com.example.reader", first.getOrThrow().url)
        assertEquals(listOf(0, 2, 1), analyzer.ruleTypes)
    }

    @Test
    fun withoutAnAnalyzerTheResultIsAFailure() = runBlocking {
        val result = NorvoNoProvider(null).analyzePage("com.example.reader", 2000, null)
        assertTrue(result.exceptionOrNull() is IllegalStateException)
    }
}
