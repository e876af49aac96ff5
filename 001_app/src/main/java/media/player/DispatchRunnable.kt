/*
 * Carries one of three jobs, chosen by the constructor through dispatchType. Type 0 hooks a
 * texture view up to MP4 playback. Type 1 hands a media load event to a listener. Type 2, or any
 * other value, runs an async request block with its callback. Each constructor fills only its own
 * fields, and run() unwraps that branch's fields with !!. So the dispatch type must match the
 * constructor that filled them.
 */
package media.player

import account5.AsyncRequestManager
import account5.ResponseCallback
import android.view.TextureView
import app.device5.ProtocolDeviceViewData.DialogVideo
import com.oplus.tbl.exoplayer2.source.LoadEventInfo
import com.oplus.tbl.exoplayer2.source.MediaLoadData
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener
import com.platform.usercenter.common.util.AcLogUtil
import log2.UiLog
import texture.listener.TextureViewListenerImpl

class DispatchRunnable : Runnable {
    private var eventDispatcher: MediaSourceEventListener.EventDispatcher? = null
    private var mediaSourceEventOneTimeListener: MediaSourceEventListener? = null
    private var loadEventInfo: LoadEventInfo? = null
    private var mediaLoadData: MediaLoadData? = null
    private var requestManager: AsyncRequestManager? = null
    private var method: String? = null
    private var block: Function1<ResponseCallback, Unit>? = null
    private var callback: ResponseCallback? = null
    private var textureView: TextureView? = null
    private var dialogVideos: DialogVideo? = null
    private var resource: DialogVideo? = null
    private var onCompletedFunction: (() -> Unit)? = null

    /**
     * Picks the branch in run(): 0 is playback, 1 is a load event, anything else is an async
     * request. Every constructor assigns it.
     */
    private var dispatchType = 0

    constructor(
        eventDispatcher: MediaSourceEventListener.EventDispatcher, mediaSourceEventOneTimeListener: MediaSourceEventListener,
        loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData
    ) {
        this.eventDispatcher = eventDispatcher
        this.mediaSourceEventOneTimeListener = mediaSourceEventOneTimeListener
        this.loadEventInfo = loadEventInfo
        this.mediaLoadData = mediaLoadData
        this.dispatchType = 1
    }

    /**
     * Playback job. dialogVideos may be null, in which case Mp4PlaybackStarter plays only
     * resource.
     */
    constructor(
        textureView: TextureView, dialogVideos: DialogVideo?, resource: DialogVideo, onCompletedFunction: () -> Unit
    ) {
        this.textureView = textureView
        this.dialogVideos = dialogVideos
        this.resource = resource
        this.onCompletedFunction = onCompletedFunction
        this.dispatchType = 0
    }

    /** The playback form with its dispatch type given; without a completion callback nothing runs at the end. */
    constructor(
        textureView: TextureView, dialogVideos: DialogVideo?, resource: DialogVideo, onCompletedFunction: (() -> Unit)?, dispatchType: Int
    ) : this(textureView, dialogVideos, resource, onCompletedFunction ?: {}) {
        // Runs after the delegated constructor has set 0, so the value given here wins. A null
        // completion has already been replaced by an empty lambda.
        this.dispatchType = dispatchType
    }

    /**
     * Async request job; the block and callback are kept together until run() calls the block.
     */
    constructor(
        requestManager: AsyncRequestManager, method: String, block: (ResponseCallback) -> Unit, callback: ResponseCallback
    ) {
        this.requestManager = requestManager
        this.method = method
        this.block = block
        this.callback = callback
        this.dispatchType = 2
    }

    override fun run() {
        when (this.dispatchType) {
            0 -> {
                val textureView = textureView!!

                // set the listener result
                val listenerResult = TextureViewListenerImpl(
                    Mp4PlaybackStarter(textureView, dialogVideos, resource!!, onCompletedFunction!!)
                )
                // The listener is installed first so that a surface appearing later starts
                // playback through it.
                textureView.setSurfaceTextureListener(listenerResult)

                // invoke when play mp4 directly
                if (textureView.isAvailable) {
                    // A surface that already exists will not raise the available callback again
                    // for this listener. It is therefore called by hand with the view's current
                    // width and height.
                    val surfaceTexture = textureView.surfaceTexture
                    if (surfaceTexture != null) {
                        UiLog.logDebugTagged(MediaPlayerUtil.TAG, "texture view available already")
                        listenerResult.onSurfaceTextureAvailable(surfaceTexture, textureView.width, textureView.height)
                    }
                }
            }
            1 -> {
                // Passes the dispatcher, listener, load info and media data stored by the first
                // constructor to EventDispatcher.e.
                MediaSourceEventListener.EventDispatcher.e(eventDispatcher, mediaSourceEventOneTimeListener, loadEventInfo, mediaLoadData)
            }
            else -> {
                // Logs the method, the id of the thread actually running this job and the
                // manager's app id before the block runs.
                val strBuilder = StringBuilder("executeAsyncImpl ").append(method).append(" on ").append(Thread.currentThread().id)
                    .append(", appId: ").append(requestManager!!.baseAppId)
                AcLogUtil.i(requestManager!!.tag, strBuilder.toString())
                // The block runs on whichever thread executes this runnable and receives the
                // stored callback.
                block!!.invoke(callback!!)
            }
        }

    }
}
