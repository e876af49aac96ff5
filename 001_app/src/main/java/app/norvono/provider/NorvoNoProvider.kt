package app.norvono.provider

import app.norvono.model.PageAnalysisResult
import app.norvono.service.PageAnalyzer

class NorvoNoProvider(private val source: PageAnalyzer?) {

  /**
   * Grows with each new name resolved without an explicit mode; nothing here clears it.
   */
  private val recentlyAnalyzed = mutableSetOf<String>()

  suspend fun analyzePage(name: String, time: Long, mode: Int?): Result<PageAnalysisResult> {
    // Without an explicit mode, a page seen before gets type 2 and a new one type 0.
    val type = mode ?: if (name in recentlyAnalyzed) 2 else 0.also { recentlyAnalyzed += name }
    // A missing delegate becomes a failed Result instead of an exception.
    return source?.analyzePage(type, name, time) ?: Result.failure(IllegalStateException("Delegate is null"))
  }
}
