/*
 * Holds a possibly null bitmap and a flag saying whether it was cached.
 */
package app.share.resource

import android.graphics.Bitmap

class BitmapResult(val bitmap: Bitmap?, val cached: Boolean)
