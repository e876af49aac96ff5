/*
 * Binds a list of discovery dialog items into RecyclerView rows, each holding an image view and a
 * texture view for video. onBindViewHolder routes each item by its runtime type to a dialog or
 * plugin binder. Either binder plays media into the texture view only for the row at the
 * container's selected position, and shows a still image otherwise. Video frames for unselected
 * dialog rows are pulled on a background thread and posted back to the image view on its UI
 * thread.
 */
package com.heytap.accessory.discovery.dialog.dialogRecyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.accessory.discovery.dialog.container.DiscoveryViewContainer;
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData;
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.PluginViewData;
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData;

import media.DialogMediaController;
import media.PluginUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import plugin.PluginResourceHelper;

import applog.AppLog;

import app.AppContext;

import files.ImagePathResolver;

public class BaseViewDataRVAdapter
        extends ListAdapter<BaseViewData, BaseViewDataRVAdapter.ItemViewHolder> {
    public static final String TAG = "BaseViewDataRVAdapter";

    /**
     * Source of the selected position that decides which row gets live media playback instead of a
     * still image.
     */
    private final DiscoveryViewContainer container;

    public BaseViewDataRVAdapter(@NonNull DiscoveryViewContainer container) {
        // ListAdapter hands list changes to this callback to work out which rows to update.
        super(new BaseViewDataDiffCallback());
        this.container = container;
    }

    /**
     * Empty paths are ignored. Otherwise frame extraction runs off the calling thread so binding
     * does not block on decoding.
     */
    private void loadFrameAsync(String filePath, ItemViewHolder holder) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Each call gets its own single-thread executor. Calling shutdown right after execute
        // still lets the queued task run, and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                () -> loadVideoFrame(filePath, holder));
        executor.shutdown();
    }

    private void bindDialogData(ItemViewHolder holder, int position,
                                DialogViewData data) {

        String mediaPath = PluginUtils.getMediaPath(data);
        // Keeps RecyclerView from handing this holder to another position.
        holder.setIsRecyclable(false);

        if (TextUtils.isEmpty(null)) {
            // Shows the image view and hides the texture view so only the still image is visible.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textureView.setVisibility(View.GONE);
            // An empty path or a file that does not exist falls back to the default background
            // drawable.
            if (!TextUtils.isEmpty(mediaPath)
                    && ImagePathResolver.fileExists(new File(mediaPath))) {
                holder.imageView.setImageURI(Uri.fromFile(new File(mediaPath)));
            } else {
                holder.imageView.setImageResource(R.mipmap.discovery_device_default_bg_w);
            }
        } else {
            // Only the selected row plays media. Other rows show a single frame of the video.
            if (position == container.getSelectedPosition()) {
                holder.textureView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.INVISIBLE);
                DialogMediaController.INSTANCE.playDialogMedia(null
                        , data, holder.textureView);
            } else {
                loadFrameAsync(mediaPath, holder);
            }
        }
    }

    /**
     * Only the first drawable description is used. If the list is null or empty, or no plugin
     * context can be built, the method returns early and leaves the holder's views as they were.
     */
    private void bindPluginData(ItemViewHolder holder, int position,
                                PluginViewData data) {
        AppLog.debug(TAG, "handlePluginBindHolder");
        PluginViewData.DrawableDes drawableDes = null;
        List<PluginViewData.DrawableDes> drawableList = data.drawableList;
        if (drawableList != null && !drawableList.isEmpty()) {
            drawableDes = data.drawableList.get(0);
        }
        if (drawableDes == null) {
            return;
        }

        String pluginPath = PluginResourceHelper.getPluginPath(getAppContext(), data.packageName);
        // Drawables and media are resolved through a context built from the plugin package path,
        // not from the host app.
        Context pluginResourceContext = PluginResourceHelper.createPluginContext(getAppContext(), pluginPath);
        if (pluginResourceContext == null) {
            AppLog.error(TAG, "plugin resource context is null");
            return;
        }

        // With no path, the description's type is used as a resource id in the plugin's resources.
        if (TextUtils.isEmpty(drawableDes.getPath())) {
            holder.imageView.setImageDrawable(pluginResourceContext.getResources().getDrawable(drawableDes.getType()));
        } else {
            String droPath = drawableDes.getPath();
            if (position == container.getSelectedPosition()) {
                holder.textureView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.INVISIBLE);
                DialogMediaController.INSTANCE.playPluginMedia(
                        droPath, getAppContext(), holder.textureView, pluginResourceContext, null);
            } else {
                DialogMediaController.INSTANCE.loadPluginImage(
                        droPath, getAppContext(), holder.imageView, pluginResourceContext);
            }
        }
    }

    private static void showFrame(ItemViewHolder holder, Bitmap bitmap) {
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setImageBitmap(bitmap);
    }

    /**
     * Runs on the executor thread. A null frame is logged and the image view is left unchanged.
     */
    private static void loadVideoFrame(String mediaPath, ItemViewHolder holder) {
        Bitmap bitmap = DialogMediaController.INSTANCE.getVideoFrame(mediaPath);
        if (bitmap == null) {
            AppLog.error(TAG, "MP4 media getFrameAtTime: bitmap = null");
            return;
        }
        // Posting through the image view moves the bitmap update onto that view's UI thread.
        holder.imageView.post(() -> showFrame(holder, bitmap));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        BaseViewData baseViewData = getItem(position);
        // Items of any other type are not bound, so the holder keeps whatever it showed before.
        if (baseViewData instanceof DialogViewData) {
            DialogViewData dialogViewData = (DialogViewData) baseViewData;
            AppLog.debug(TAG, "bind view position " + position);
            bindDialogData(holder, position, dialogViewData);
        } else if (baseViewData instanceof PluginViewData) {
            PluginViewData pluginViewData = (PluginViewData) baseViewData;
            AppLog.debug(TAG, "bind view position " + position);
            bindPluginData(holder, position, pluginViewData);
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ancs_layout_dialog_item, parent, false);
        return new ItemViewHolder(view);
    }

    private Context getAppContext() {
        return AppContext.get();
    }

    /**
     * Returns the same value for every position, so all rows share one holder type built from one
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Caches both child views once at creation so binding does not repeat the lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public final TextureView textureView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textureView = itemView.findViewById(R.id.texture_view);
        }
    }
}
