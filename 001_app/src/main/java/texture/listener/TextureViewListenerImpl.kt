/*
 * Forwards only the surface-available event to availableCallback, passing the surface and its
 * width and height. Size changes and frame updates are ignored.
 */
package texture.listener

import android.graphics.SurfaceTexture
import android.view.TextureView
import log2.UiLog

class TextureViewListenerImpl(val availableCallback: (SurfaceTexture?, width: Int?, height: Int?) -> Unit) : TextureView.SurfaceTextureListener {

    /**
     * Returning true lets TextureView release the SurfaceTexture itself after this call.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * The callback gets the initial size here; later resizes are not reported.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        UiLog.d(TAG, "surface texture on available")
        availableCallback(surface, width, height)
    }

    companion object {
        private const val TAG = "TextureViewListenerImpl"
    }
}
