package app.norvono.model

/**
 * What the analysis of the page an app shows found: the app's package, the page's deep link (a
 * share sends it as its short link) and the page's URL. Either link may be empty.
 */
data class PageAnalysisResult(
    val packageName: String,
    val shortUrl: String,
    val url: String,
)
