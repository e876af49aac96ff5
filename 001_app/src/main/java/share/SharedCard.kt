/*
 * Immutable card content: optional bitmaps, a title, a description, button labels and string
 * extras.
 */
package share

import android.graphics.Bitmap

data class SharedCard(
    val appIcon: Bitmap? = null,
    val thumbnail: Bitmap? = null,
    val title: String = "",
    val description: String? = "",
    val positive: String = "",
    val negative: String = "",
    val extraData: Map<String, String> = emptyMap(),
) {
    /**
     * The printed label is CompatSharedCard rather than the class name, so log output shows that
     * name.
     */
    override fun toString(): String =
        "CompatSharedCard(appIcon=$appIcon, thumbnail=$thumbnail, title=$title, description=$description, " +
            "positive=$positive, negative=$negative, extraData=$extraData)"
}
