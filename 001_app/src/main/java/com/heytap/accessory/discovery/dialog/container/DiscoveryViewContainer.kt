/*
 * Builds and drives the discovery dialog's paged view: a snapping horizontal list of BaseViewData
 * items, a page indicator, title and subtitle texts, and two buttons that describe the selected
 * item. getView inflates the layout lazily, and submitDataList feeds the adapter. The scroll
 * listener's page callback and the adapter's removal observer both move currentPosition and rebind
 * the header and buttons through bindData. Clicks and the list becoming empty are forwarded to the
 * activity through the view model's callback. currentPosition is the shared state that each of
 * these paths reads, compares or clamps.
 */
package com.heytap.accessory.discovery.dialog.container

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContext
import buttonstyle.ButtonStyleHelper
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.heytap.accessory.R
import com.heytap.accessory.discovery.dialog.dialogRecyclerView.BaseViewDataRVAdapter
import com.heytap.accessory.discovery.dialog.dialogRecyclerView.RecyclerViewScrollListener
import com.heytap.accessory.discovery.dialog.viewmodel.DialogViewModel
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.PluginViewData
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData
import deviceinfo.DeviceUtils
import dialogview.DialogView
import applog.AppLog
import statistics.Analytics
import uiutil.AnimationHelper
import uiutil.PluginUtils
import uiutil.ScreenUtils
import java.lang.ref.WeakReference

/**
 * 托起盒子数据容器
 */
class DiscoveryViewContainer(private val viewModel: DialogViewModel) : DialogView() {

    private var contentLayout: View? = null
    private var bottomLayout: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var recyclerView: COUIRecyclerView? = null
    private var pageIndicator: COUIPageIndicator? = null
    private var primaryButton: COUIButton? = null
    private var secondaryButton: COUIButton? = null
    private var adapter: BaseViewDataRVAdapter? = null
    private var scrollListener: RecyclerViewScrollListener? = null
    /**
     * Index of the item whose texts and buttons are shown. New page positions are compared with it
     * to skip rebinding, and removals shift and clamp it into 0..size-1.
     */
    var currentPosition = 0
    private var rootView: View? = null
    /**
     * Set in initView and held weakly. The scroll and removal callbacks rebind only while the
     * context is still reachable; otherwise they skip rebinding.
     */
    private var contextRef: WeakReference<Context?>? = null

    private val scrollCallback: RecyclerViewScrollListener.ChangePageListener =
        object : RecyclerViewScrollListener.ChangePageListener {
            // Ignores a repeat of the current page, and logs and ignores a position past the list
            // end. Otherwise it stores the position, rebinds the header and buttons for that item
            // and moves the indicator dot. Does nothing while the adapter or its list is null.
            override fun onPageChanged(position: Int) {
                if (currentPosition == position) return
                adapter?.currentList?.let { dataList ->
                    if (position >= dataList.size) {
                        AppLog.error(TAG, "position: $position ,out of size: ${dataList.size}")
                        return
                    }
                    currentPosition = position
                    AppLog.debug(TAG, "changeView：position:$currentPosition")
                    val data = dataList[currentPosition]
                    contextRef?.get()?.let { bindData(it, data) }
                    pageIndicator?.setCurrentPosition(currentPosition)
                }
            }
        }
    /**
     * 根据交互需要向[com.heytap.accessory.discovery.dialog.DialogActivity]发消息
     */
    private val dialogCallback = viewModel.getActivityCallback()

    /**
     * Set when the view is built. reportStayDuration subtracts it from the click time, so the
     * logged duration runs from view creation to the primary click.
     */
    private var expireTime: Long = 0

    private var dataObserver: RecyclerView.AdapterDataObserver? = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            AppLog.info(TAG, "recycler view insert: position - $positionStart")
        }

        // If nothing remains, the activity receives null. Otherwise currentPosition moves left by
        // the number of removed items that lay before it. For example, with current 4, removing 2
        // items from 1 gives 4 - min(2, 3) = 2, and removing 5 items from 3 gives 4 - min(5, 1) =
        // 3. The result is then clamped, so 3 becomes 1 when only 2 items are left.
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            AppLog.debug(TAG, "recycler view item removed: position - $positionStart")
            AppLog.debug(TAG, "recycler view item removed: itemCount - $itemCount")
            if (dataList.isEmpty()) {
                AppLog.info(TAG, "receive cancel advertise, cancel dialog")
                dialogCallback.onViewDataReady(null)

            } else {
                if (positionStart < currentPosition) {
                    // 如果移除的是当前item左侧的元素
                    currentPosition -= minOf(itemCount, currentPosition - positionStart)
                }
                // 移除数据后处理position越界
                if (currentPosition > dataList.size - 1) currentPosition = dataList.size - 1
                if (currentPosition < 0) currentPosition = 0
                contextRef?.get()?.let { refreshAfterRemove(it) }
            }
        }
    }

    val itemCount: Int
        get() = dataList.size

    val currentSelectedPosition: Int
        get() = currentPosition

    /**
     * Reads the adapter's current list. Before the adapter exists it returns a fresh empty list,
     * so sizes read as 0.
     */
    private val dataList: MutableList<BaseViewData>
        get() = adapter?.currentList ?: ArrayList()

    /**
     * Sends the selected item to the activity, or null when currentPosition lies beyond the list.
     */
    private fun reportCurrentItem() {
        val data = if (currentPosition < dataList.size) dataList[currentPosition] else null
        dialogCallback.onViewDataReady(data)
    }

    /**
     * Passes the selected position to the activity callback's onError, with null as the second
     * argument.
     */
    private fun onPositionChanged(position: Int) {
        dialogCallback.onError(position, null)
    }

    /**
     * Only DialogViewData clicks are logged. It records the click, then the list size and the
     * selected index as strings, then the stay duration, and flushes analytics last.
     */
    private fun reportDialogClick(context: Context, data: BaseViewData) {
        if (data is DialogViewData) {
            Analytics.logDialogClick(context, false, data.mModelId)
            Analytics.logDialogCount(
                context,
                dataList.size.toString(),
                currentPosition.toString()
            )
            reportStayDuration(data.mModelId)
            Analytics.flush()
        }
    }

    private fun reportStayDuration(modelId: String) {
        val current = System.currentTimeMillis()
        val expire = expireTime
        val delay = current - expire
        Analytics.logStayDuration(AppContext.getContext(), delay, modelId)
    }

    /**
     * An IllegalStateException, which RecyclerView throws for an observer that is already
     * registered, is logged instead of propagating.
     */
    private fun registerDataObserver() {
        try {
            adapter?.registerAdapterDataObserver(dataObserver!!)
        } catch (e: IllegalStateException) {
            AppLog.error(TAG, "registerAdapterDataObserver $e")
        }
    }

    /**
     * Shows dots only when there are two or more items. The indicator position is set here only
     * when currentPosition is at or past the last index, e.g. index 2 of 3 items. A hidden
     * indicator fades in over 340 ms, and one or zero items hide it again.
     */
    private fun updateDotsIndicator(dataList: List<BaseViewData>) {
        dataList.let {
            AppLog.info(TAG, "updateDotsIndicator ${it.size}")
            if (it.size > 1) {
                pageIndicator?.setDotsCount(it.size)
                if (currentPosition >= it.size - 1) {
                    pageIndicator?.setCurrentPosition(currentPosition)
                }
                if (pageIndicator?.visibility == View.INVISIBLE) {
                    AnimationHelper.fadeIn(pageIndicator!!, 340L)
                }
            } else {
                pageIndicator?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Requires at least one drawable, whose name becomes the subtitle. Empty button text falls
     * back to PluginUtils' default for the dialog type. The secondary button sends this plugin
     * data itself, not the selected item. An empty or null drawable list is logged and leaves the
     * views unchanged.
     */
    private fun bindPluginData(context: Context, data: PluginViewData) {
        val drawableList = data.drawableList
        if (drawableList != null && drawableList.size >= 1) {
            val des = data.drawableList[0]
            val title = data.title
            val description = des.name
            var buttonText = data.buttonAction
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = PluginUtils.getDefaultButtonText(
                    data.dialogType,
                    context
                )
            }

            setTitleAndDescription(title, description, titleView, subtitleView)
            primaryButton?.apply {
                isEnabled = true
                text = buttonText
            }
            bindPrimaryClick(data)
            secondaryButton?.setOnClickListener {
                dialogCallback.onViewDataReady(data)
            }

            PluginUtils.logPluginShown(data, context)
        } else {
            AppLog.error(TAG, "plugin drawable list is invalid")
        }
    }

    /**
     * An empty or null description hides the subtitle as INVISIBLE, not GONE, so the subtitle
     * keeps its space in the layout.
     */
    private fun setTitleAndDescription(
        title: String?, description: String?,
        titleView: TextView?, subtitleView: TextView?
    ) {
        subtitleView?.text = description
        if (TextUtils.isEmpty(description)) {
            subtitleView?.visibility = View.INVISIBLE
        } else {
            subtitleView?.visibility = View.VISIBLE
        }
        titleView?.text = title
    }

    /**
     * Scrolls to the clamped position and syncs the indicator, then redraws all items. It tells
     * the scroll listener the new offset so that later page computations start from this position,
     * then rebinds the item at that position.
     */
    private fun refreshAfterRemove(context: Context) {
        recyclerView?.scrollToPosition(currentPosition)
        pageIndicator?.setCurrentPosition(currentPosition)
        recyclerView?.adapter?.notifyDataSetChanged()
        scrollListener?.updateOffset(currentPosition)
        bindData(context, getDataAt(currentPosition))
        AppLog.info(TAG, "after remove item update position: $currentPosition")
    }

    private fun bindSecondaryClick() {
        secondaryButton?.setOnClickListener { reportCurrentItem() }
    }

    /**
     * The click disables the primary button before reporting, so a second tap does not report
     * again. Only bindPluginData sets it enabled again.
     */
    private fun bindPrimaryClick(data: BaseViewData) {
        primaryButton?.setOnClickListener {
            primaryButton?.isEnabled = false
            reportDialogClick(AppContext.getContext(), data)
            onPositionChanged(currentPosition)
        }
    }

    /**
     * The adapter is created and its observer registered before the list is given the adapter.
     * Caching is turned off (cache size 0 and no pooled views of type 1), so item views are
     * rebuilt rather than reused. Fling friction is 2.5 times the system value.
     */
    private fun initView(context: Context) {
        AppLog.info(TAG, "initView")
        contextRef = WeakReference(context)
        expireTime = System.currentTimeMillis()
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.discovery_dialog_layout, null)
        contentLayout = rootView?.findViewById(R.id.discovery_dialog_content_layout)
        bottomLayout = rootView?.findViewById(R.id.bottom_layout)
        adapter = BaseViewDataRVAdapter(this)
        registerDataObserver()
        titleView = rootView?.findViewById(R.id.discovery_dialog_title)
        subtitleView = rootView?.findViewById(R.id.discovery_dialog_subtitle)
        pageIndicator = rootView?.findViewById(R.id.discovery_indicator_view)
        pageIndicator?.setDotsCount(1)
        recyclerView = rootView?.findViewById(R.id.discovery_content_list)
        recyclerView?.apply {
            adapter = this@DiscoveryViewContainer.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHorizontalItemAlign(2)
            setHorizontalFlingFriction(ViewConfiguration.getScrollFriction() * 2.5F)
            this.setHasFixedSize(true)
            this.setItemViewCacheSize(0)
            this.recycledViewPool.setMaxRecycledViews(1, 0)
        }
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        var recyclerViewScrollListener = RecyclerViewScrollListener(scrollCallback, this)
        this.scrollListener = recyclerViewScrollListener
        recyclerView?.addOnScrollListener(recyclerViewScrollListener)
        primaryButton = rootView?.findViewById<COUIButton>(R.id.discovery_dialog_button_connect)
        secondaryButton = rootView?.findViewById(R.id.discovery_dialog_button_cancel)
        ButtonStyleHelper().run {
            setButtonStyle(primaryButton, 3)
            setButtonStyle(secondaryButton, 3)
        }
        // True on devices that are neither a pad nor in tablet mode.
        val result = if (ScreenUtils.isPadDevice() || ScreenUtils.isTabletMode()) false else true

        val isUnfoldScreenPro11Dot5 = if (ResponsiveUIConfig.getDefault(context).uiStatus.value == UIConfig.Status.UNFOLD) {
            true
        } else {
            false
        }
        // With a phone layout, the buttons are limited to one line if the device is not a pad or
        // tablet, the width is small, or the screen is not unfolded. In every other case they
        // allow two lines.
        if ((DeviceUtils.isPhoneLayout(context) && (result || ScreenUtils.isSmallWidth() || !isUnfoldScreenPro11Dot5))) {
            primaryButton?.maxLines = 1
            secondaryButton?.maxLines = 1
        } else {
            primaryButton?.maxLines = 2
            secondaryButton?.maxLines = 2
        }
    }

    /**
     * Inflates the layout only once. Calling this first with a null context reaches rootView!!
     * while it is still null and throws.
     */
    override fun getView(context: Context?): View {
        if (rootView == null && context != null) {
            initView(context)
        }
        return rootView!!
    }

    /**
     * Null data reaches the activity as null only when exactly one item is listed. Plugin items
     * take their own path. DialogViewData sets the texts and the primary label, and makes the
     * secondary button report the selected item.
     */
    override fun bindData(context: Context, data: BaseViewData?) {
        if (null == data) {
            clearDialogData()
            return
        }
        contentLayout?.visibility = View.VISIBLE
        if (data is PluginViewData) {
            bindPluginData(context, data)
            return
        }
        if (data is DialogViewData) {
            setTitleAndDescription(data.title, data.description, titleView, subtitleView)
            primaryButton?.text = data.rightButtonAction
            bindPrimaryClick(data)
            bindSecondaryClick()
        }
    }

    /**
     * The adapter receives a copy, so later changes to the caller's list do not reach it. The
     * indicator is sized from the submitted list right away.
     */
    fun submitDataList(dataList: ArrayList<BaseViewData>) {
        AppLog.info(TAG, "addBaseViewData ${dataList.size}")
        adapter?.submitList(ArrayList(dataList))
        updateDotsIndicator(ArrayList(dataList))
    }

    private fun clearDialogData() {
        if (dataList.size == 1) dialogCallback.onViewDataReady(null)
    }

    /**
     * Returns null for an empty list. An index past the end returns the last item and logs an
     * error.
     */
    fun getDataAt(position: Int): BaseViewData? {
        val dataList = dataList
        if (dataList.isEmpty()) {
            return null
        } else if (position >= dataList.size) {
            AppLog.error(TAG, "position > list size when call get()")
            return dataList[dataList.size - 1]
        }
        return dataList[position]
    }

    /**
     * The list's width minus its start and end padding, e.g. 1080 - 48 - 48 = 984. It is 0 before
     * the list view exists.
     */
    fun getAvailableWidth(): Int {
        var availableWidth = 0
        recyclerView?.apply {
            availableWidth = width - paddingStart - paddingEnd
        }
        return availableWidth
    }


    companion object {
        private val TAG: String = DiscoveryViewContainer::class.java.simpleName
    }
}
