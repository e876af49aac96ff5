package app.discovery.popup

import app.device5.ProtocolDeviceViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.player.DispatchRunnable
import media.player.MediaPlayerUtil

// Copies the model's video files off the main thread, then posts the popup video playback to the view.
internal suspend fun SingleDeviceViewContainer.displayProtocolDevicePopupVideo(videoRes: ProtocolDeviceViewData) {
    val context = binding.rootView.context
    // withContext suspends until the copy returns, so playback is posted only after the files are
    // in the model cache path.
    withContext(Dispatchers.IO) {
        MediaPlayerUtil.copyMp4Files(
            filesModelPath(context, videoRes.modelId),
            modelCachePath(context, videoRes.modelId),
        )
    }
    val popUpVideo = videoRes.popUpVideo
    val videoResource = videoRes.videoResource
    val popupView = binding.previewFirstAppCenter
    // Playback is queued on the view's message queue rather than run inside this coroutine.
    popupView.post(DispatchRunnable(popupView, popUpVideo, videoResource, null, 0))
}
