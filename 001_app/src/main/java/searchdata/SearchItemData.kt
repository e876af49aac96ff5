package searchdata

/**
 * One entry of the settings search: the title, its summary, the "<screen title>;<app name>" paths
 * of the normal and the strengthened screen, and the keywords joined into one string.
 */
data class SearchItemData(
    val appName: String,
    val summary: String,
    val source: String,
    val strengthenTitle: String,
    val keywords: String
)
