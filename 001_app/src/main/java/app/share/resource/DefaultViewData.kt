/*
 * Pairs a default bitmap with its accompanying text for a view.
 */
package app.share.resource

import android.graphics.Bitmap

data class DefaultViewData(
    val image: Bitmap,
    val text: String
)
