/*
 * Listens to a paged RecyclerView and reacts when a scroll starts or ends, skipping settling and
 * single-item lists. Once the list is idle, it tells ChangePageListener which item is first fully
 * visible. It then looks up that item's TextureView, ImageView and DialogViewData from the
 * DiscoveryViewContainer. An idle state leads to the media-play branch, and a dragging state leads
 * to the frame-freeze branch. updateOffset turns a page count into a pixel offset that is mirrored
 * for right-to-left layouts.
 */
package com.heytap.accessory.discovery.dialog.dialogRecyclerView

import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.heytap.accessory.R
import com.heytap.accessory.discovery.dialog.container.DiscoveryViewContainer
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData

import media.DialogMediaController

import applog.AppLog

import environment.AppContext

import util.RtlUtils

class RecyclerViewScrollListener(
    private val changePageListener: ChangePageListener,
    private val discoveryViewContainer: DiscoveryViewContainer
) : RecyclerView.OnScrollListener() {

    /**
     * Written only by updateOffset as pageSize times the given offset.
     */
    private var scrollOffset = 0
    private var pageSize = 0
    /**
     * Fixed at construction from RtlUtils and not refreshed afterwards.
     */
    private var isLtr = true
    private val responsiveUIConfig = ResponsiveUIConfig.getDefault(AppContext.getContext())
    /**
     * Holds whether the responsive UI status was UNFOLD when the listener was built.
     */
    private var isUnfolded: Boolean = false

    interface ChangePageListener {
        fun onPageChanged(position: Int)
    }

    init {
        isUnfolded = responsiveUIConfig.uiStatus.value == UIConfig.Status.UNFOLD
        if (RtlUtils.isRtl()) {
            isLtr = false
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        AppLog.i(TAG, "onScrollStateChanged : $newState")
        super.onScrollStateChanged(recyclerView, newState)
        // Settling occurs between a fling and idle, so only the idle and dragging states reach
        // handleScrollState.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            return
        }
        // A list with one item has no other page, so no page change or media switch is handled.
        if (discoveryViewContainer.getItemCount() == 1) {
            return
        }
        handleScrollState(recyclerView, newState)
    }

    private fun handleScrollState(recyclerView: RecyclerView, newState: Int) {
        // findFirstCompletelyVisibleItemPosition needs a LinearLayoutManager, so any other layout
        // manager is logged and ignored.
        val llm = recyclerView.layoutManager as? LinearLayoutManager
        if (llm == null) {
            AppLog.w(TAG, "recyclerView.getLayoutManager() = null")
            return
        }
        // This is RecyclerView.NO_POSITION (-1) when no item is fully on screen. For example,
        // halfway between two pages it is -1, and the else branch logs it.
        val currentPosition = llm.findFirstCompletelyVisibleItemPosition()
        AppLog.i(TAG, "scroll state change position: $currentPosition")
        if (currentPosition < discoveryViewContainer.getItemCount() && currentPosition >= 0) {
            // A page change is reported only once scrolling stops, so dragging alone never
            // notifies the listener.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                changePageListener.onPageChanged(currentPosition)
            }
            // Both views are looked up inside the item view at that position and are null if that
            // position is not laid out.
            val texture =
                llm.findViewByPosition(currentPosition)?.findViewById<TextureView>(R.id.texture)
            val image: ImageView? =
                llm.findViewByPosition(currentPosition)?.findViewById<ImageView>(R.id.image)
            if (texture == null) {
                AppLog.w(TAG, "MP4 play view = null")
                return
            }
            // Only DialogViewData entries carry media, so other BaseViewData types end the
            // handling here.
            val baseViewData = discoveryViewContainer.getDataAt(currentPosition)
            if (baseViewData !is DialogViewData) {
                AppLog.w(TAG, "baseViewData = null")
                return
            }
            val resUrl: String? = null
            if (TextUtils.isEmpty(resUrl)) {
                return
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                AppLog.d(TAG, "SCROLL_STATE_IDLE")
                image?.visibility = View.GONE
                texture.visibility = View.VISIBLE
                DialogMediaController.play(resUrl, baseViewData, texture)
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Freeze the current video frame into the image while the user drags
                texture.surfaceTextureListener = null
                // TextureView.getBitmap copies the frame now on screen and returns null if the
                // surface is not ready. In that case the views are left as they were.
                val bitmapCapture = texture.bitmap
                if (bitmapCapture == null) {
                    AppLog.w(TAG, "MP4 stop get bitmap is null")
                    return
                }
                image?.setImageBitmap(bitmapCapture)
                image?.visibility = (View.VISIBLE)
                texture.visibility = (View.INVISIBLE)
            }
        } else {
            AppLog.w(
                TAG, "getCurrentPosition: " + currentPosition
                        + ", device size" + discoveryViewContainer.getItemCount()
            )
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    /**
     * Example: with pageSize 300 and offset 2, the result is 600, or -600 when RtlUtils reports
     * right-to-left at call time.
     */
    fun updateOffset(offset: Int) {
        scrollOffset = pageSize * offset
        // Mirror the offset for right-to-left layouts
        if (RtlUtils.isRtl()) {
            scrollOffset = -scrollOffset
        }
    }

    companion object {
        private val TAG = RecyclerViewScrollListener::class.java.simpleName
    }

}
