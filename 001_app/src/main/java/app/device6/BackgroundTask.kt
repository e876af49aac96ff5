/*
 * Runs one of three fixed jobs on whatever thread executes it. taskType picks the job, and the
 * meaning of the four untyped arguments depends on that type. Type 0 copies a video asset into the
 * cache plugins folder and shows its last frame. Type 1 opens a socket connection. Every other
 * value dispatches a media-source event. Each branch casts its own arguments, so a wrong
 * combination fails with a ClassCastException.
 */
package app.device6

import android.content.Context
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.heytap.accessory.bean.PeerAgent
import com.oplus.pantaconnect.transport.agent.BaseAdapter
import com.oplus.pantaconnect.transport.agent.BaseSocket
import com.oplus.tbl.exoplayer2.source.MediaLoadData
import com.oplus.tbl.exoplayer2.source.MediaSource
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener

class BackgroundTask(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val taskType: Int
) :
    Runnable {

    override fun run() {
        when (taskType) {
            // 把视频从 assets 复制到缓存目录，取最后一帧显示到 ImageView
            0 -> {
                val imageView = arg4 as ImageView?
                val targetCachePath =
                    CachePathUtil.getPluginsDirectory(arg1 as Context)
                val videoName = arg3 as String

                DeviceHelper.writeStreamToFile(
                    (arg2 as Context).resources.assets.open(
                        videoName
                    ), targetCachePath, videoName
                )

                val resolve = MediaMetadataRetriever()
                // The path is the directory, which already ends in a separator, plus the asset
                // name, so it is exactly where writeStreamToFile just put the copy.
                resolve.setDataSource("$targetCachePath$videoName")

                val frameCntStr = resolve.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                // Frame indices start at 0, so a reported count of 120 gives index 119, the last
                // frame. If the count metadata is absent, the !! throws before any frame is read.
                val frameAtIndex = resolve.getFrameAtIndex(Integer.parseInt(frameCntStr!!) - 1)
                resolve.close()

                if (frameAtIndex != null && imageView != null) {
                    // setImageBitmap must run on the UI thread, so the bitmap is posted to the
                    // view instead of being set from this thread.
                    imageView.post {
                        imageView.setImageBitmap(frameAtIndex)
                    }
                }
            }

            1 -> BaseSocket.connect(
                arg1 as BaseSocket,
                (arg2 as BaseAdapter),
                arg3 as String,
                (arg4 as PeerAgent)
            )

            else -> MediaSourceEventListener.EventDispatcher.b(
                arg1 as MediaSourceEventListener.EventDispatcher,
                arg2 as MediaSourceEventListener,
                arg3 as MediaSource.MediaPeriodId,
                (arg4 as MediaLoadData)
            )
        }
    }
}
