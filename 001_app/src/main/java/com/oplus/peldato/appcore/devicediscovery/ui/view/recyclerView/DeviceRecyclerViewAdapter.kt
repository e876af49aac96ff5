/*
 * Binds a list of DeviceInfo2 items into rows that each hold an image view and a video view, and
 * uses BaseViewDataDiffCallback to diff each submitted list. QR code and protocol devices show an
 * image file whose name depends on the view data and on night mode. Plugin devices look up a
 * stored path for their package, load that plugin's resources, and then show one of three things:
 * a drawable, a video or a still image taken from an asset. Video plays only for the row whose
 * position equals the container's scrollListener.lastFirstVisiblePosition, so this adapter reads
 * the value that RecyclerViewScrollListener keeps up to date.
 */
package com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.databinding.DialogRecyclerViewItemBinding
import com.oplus.peldato.plugin.PluginResourceUtils
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData.DialogVideo
import ui.dialog.ImageResourceUtil
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log2.UiLog
import app.discovery.popup.MultipleDeviceViewContainer
import app.discovery.popup.ViewContainer
import app.device6.BackgroundTask
import app.device6.CachePathUtil
import app.device6.DeviceHelper
import app.proto.PantaUtils
import media.player.DispatchRunnable

class DeviceRecyclerViewAdapter(viewContainer: ViewContainer) :
    ListAdapter<DeviceInfo2, RecyclerView.ViewHolder>(BaseViewDataDiffCallback()) {
    /**
     * The cast throws ClassCastException unless a MultipleDeviceViewContainer is passed in. The
     * container is needed for its scrollListener, which onBindViewHolder reads.
     */
    private val container = viewContainer as MultipleDeviceViewContainer

    inner class MyViewHolder(binding: DialogRecyclerViewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val imageView = binding.icon
        val videoView = binding.preview
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates MyViewHolder, so this cast matches every holder the
        // adapter gets back.
        holder as MyViewHolder
        // 获得Item
        val deviceInfo2 = getItem(position)
        // 设置图片
        when (deviceInfo2.deviceType) {
            DeviceInfo2.DeviceType2.QR_CODE_DEVICE, DeviceInfo2.DeviceType2.PROTOCOL_DEVICE -> {
                // 获得deviceViewData
                val deviceViewData = deviceInfo2.protocolDeviceViewData
                // Holders are reused, so the image view is made visible and the video view is
                // hidden on each bind. A recycled row may still have had its video showing.
                holder.imageView.visibility = View.VISIBLE
                holder.videoView.visibility = View.GONE
                // The resolved name changes with night mode, so the same device can point to a
                // different image file in day and night themes.
                val imageResourceFile = File(
                    ImageResourceUtil.resolveImageResourceName(
                        deviceViewData,
                        PantaUtils.isNightMode(holder.imageView.context)
                    )
                )

                // When the file is missing, the method only logs an error and leaves the image
                // view unchanged.
                if (imageResourceFile.exists()) {
                    // 显示图片文件
                    holder.imageView.setImageURI(Uri.fromFile(imageResourceFile))
                } else {
                    UiLog.logErrorTagged(TAG, "image resource file not exist")
                }
            }
            DeviceInfo2.DeviceType2.PLUGIN_DEVICE -> {
                val deviceViewData = deviceInfo2.pluginViewData
                val context = holder.itemView.context
                val scope = MainScope()
                // The plugin path is stored in the "PluginRecord" preferences under the package
                // name. If nothing is stored there, no resources are loaded and the row is left
                // unchanged.
                val pluginRecordPath = context.applicationContext.getSharedPreferences(
                    "PluginRecord",
                    Context.MODE_PRIVATE
                )
                    .getString(deviceViewData.packageName, null)
                val pluginRuntimeContext = if (pluginRecordPath != null) {
                    PluginResourceUtils.loadPluginResources(context, pluginRecordPath).getOrThrow()
                } else {
                    null
                }
                if (pluginRuntimeContext == null) {
                    UiLog.logErrorTagged(TAG, "plugin resource context is null")
                } else {
                    // An empty assetPath means the plugin supplies a drawable id. A non-empty
                    // assetPath names an asset file to play or to show as a still.
                    if (deviceViewData.drawableDes.assetPath.isEmpty()) {
                        // 对于图片资源文件，加载Drawable并绘制到imageView上
                        holder.imageView.setImageDrawable(
                            pluginRuntimeContext.resources.getDrawable(deviceViewData.drawableDes.drawableId)
                        )
                        UiLog.logErrorTagged(TAG, "show plugin image resource")
                    } else if (position == container.scrollListener.lastFirstVisiblePosition) {
                        // 展示mp4文件
                        holder.videoView.visibility = View.VISIBLE
                        holder.imageView.visibility = View.GONE
                        // The coroutine runs on the main scope. The asset copy runs on the IO
                        // dispatcher, and the code only builds the video name and posts playback
                        // after that copy returns, so the player is given the path only after the
                        // file has been written.
                        scope.launch {
                            // 将mp4放入到cache里面去
                            withContext(Dispatchers.IO) {
                                val cachePath = CachePathUtil.getPluginsDirectory(context)
                                DeviceHelper.writeStreamToFile(
                                    pluginRuntimeContext.resources.assets.open(deviceViewData.drawableDes.assetPath),
                                    cachePath,
                                    deviceViewData.drawableDes.assetPath
                                )
                            }
                            // 获得播放参数
                            val dialogVideo = deviceViewData.drawableDes.run {
                                // The name is the plugins directory string followed directly by
                                // assetPath, with no separator added. It must resolve to the same
                                // file that the copy step wrote.
                                val resourceName =
                                    CachePathUtil.getPluginsDirectory(context) + this.assetPath
                                DialogVideo.newBuilder().setResourceName(resourceName).build()
                            }
                            UiLog.logDebugTagged(TAG, "show plugin video resource")
                            // Posting runs the DispatchRunnable on the video view's message queue,
                            // passing the built DialogVideo with null and 0 for the other
                            // arguments.
                            holder.videoView.post(
                                DispatchRunnable(
                                    holder.videoView,
                                    null,
                                    dialogVideo,
                                    null,
                                    0
                                )
                            )
                        }
                    } else {
                        // 展示一张静态图片
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                UiLog.logDebugTagged(
                                    TAG,
                                    "show plugin last Mp4 Bitmap resource"
                                )
                                // Each bind creates a new single-thread executor for one
                                // BackgroundTask. Calling shutdown lets that queued task finish
                                // but stops the executor from accepting further work.
                                val executor = Executors.newSingleThreadExecutor()
                                executor.execute(
                                    BackgroundTask(
                                        context,
                                        pluginRuntimeContext,
                                        deviceViewData.drawableDes.assetPath,
                                        holder.imageView,
                                        0
                                    )
                                )
                                executor.shutdown()
                            }
                        }
                    }
                }
                // This warning is logged after every plugin-device bind, whichever branch ran.
                UiLog.logWarningTagged(TAG, "need to complete plugin device bind holder")
            }

            else -> {
                // Any other device type only logs an error, so the reused holder keeps whatever it
                // showed last.
                UiLog.logErrorTagged(TAG, "unknown device type")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // The row is inflated with attachToRoot false so that the RecyclerView can attach it
        // itself. viewType is ignored, so every row uses the same layout.
        val viewHolder = MyViewHolder(DialogRecyclerViewItemBinding.bind(inflater.inflate(R.layout.dialog_recycler_view_item, parent, false)))
        return viewHolder
    }

    companion object {
        private const val TAG = "DeviceRecyclerViewAdapter"
    }
}
