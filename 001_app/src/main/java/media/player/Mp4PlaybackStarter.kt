/*
 * Invoked with a surface texture, it builds a playlist of up to two clips: the optional primary
 * clip, then the required secondary clip. In night mode it chooses dark variants. It then opens
 * the shared controller on a Surface that wraps the texture, with a PlaybackCallback that carries
 * the completion action.
 */
package media.player

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import app.device5.ProtocolDeviceViewData.DialogVideo
import app.media.MediaUrlBean
import app.media.TBLPlayerConfigBean
import app.proto.PantaUtils
import log2.UiLog

class Mp4PlaybackStarter(
    private val view: TextureView,
    private val primaryResource: DialogVideo?,
    private val secondaryResource: DialogVideo,
    private val onCompleted: () -> Unit
) : (SurfaceTexture?, Int?, Int?) -> Unit {
    override fun invoke(surfaceTexture: SurfaceTexture?, width: Int?, height: Int?) {
        //play mp4 here
        val surface = Surface(surfaceTexture)
        val context = view.context
        UiLog.logDebugTagged(MediaPlayerUtil.TAG, "real play mp4")
        val holder = MediaPlayerUtil.serviceLazy.value

        // check the light or dark resource name
        var currentResourceName: String? = null
        val showFirst = PantaUtils.isNightMode(context)
        primaryResource?.run {
            currentResourceName = if (showFirst) {
                // In night mode the dark name is used, falling back to the plain name when the
                // dark one is empty.
                resourceNameDark.ifEmpty { resourceName }
            } else {
                resourceName
            }
        }

        // start to invoke the media plugin
        var bean: MediaUrlBean? = null
        currentResourceName?.run {
            bean = MediaUrlBean(this).apply {
                // Only reached when primaryResource is non-null. A looping primary gets
                // Int.MAX_VALUE in extraInt, a non-looping one gets 0.
                extraInt = if (primaryResource!!.isLooping) Int.MAX_VALUE else 0
                extraLong = 2000
            }
        }

        val secondaryResourceName = if (showFirst) {
            secondaryResource.resourceNameDark.ifEmpty { secondaryResource.resourceName }
        } else {
            secondaryResource.resourceName

        }
        val secondBean = MediaUrlBean(secondaryResourceName).apply {
            // The secondary gets Int.MAX_VALUE whenever a primary exists or it loops itself. With
            // no primary and isLooping false, it gets 0.
            extraInt = if (primaryResource != null || secondaryResource.isLooping) Int.MAX_VALUE else 0
            extraLong = 7010
        }
        val urlBeans = ArrayList<MediaUrlBean>(2)
        bean?.run {
            urlBeans.add(this)
        }
        // List order is primary first, then secondary, giving one or two entries.
        urlBeans.add(secondBean)
        val playerConfigBean = TBLPlayerConfigBean(urlBeans)
        playerConfigBean.prepared = false
        playerConfigBean.surface = surface
        playerConfigBean.playerSettings = PlaybackCallback(onCompleted)
        // With no controller, nothing opens, and onCompleted is never called.
        holder.controller?.open(playerConfigBean)
    }
}
