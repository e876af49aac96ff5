/*
 * Builds a panel that mirrors OperationInstructionsFragment: it loads preference_panel_max_height
 * and fills its RecyclerViewPreference with OperateDesUtil entries through OperateDesAdapter. The
 * preference lookup happens in onCreatePreferences, and its result is kept in a field. That field
 * is only used later, in onViewCreated, to attach the adapter and a LinearLayoutManager. In
 * between, onCreateRecyclerView and onCreateView reshape the fragment's outer list: they set a
 * COUI panel layout manager, remove the app bar, and give the list clipping and a transparent
 * background.
 */
package com.oplus.interconnect.nfc.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.COUIPanelPreferenceLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog3.OperateDesUtil
import logging.logInfo
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.oplus.interconnect.nfc.ui.widgets.RecyclerViewPreference
import com.oplus.interconnect.service.R

class SupportAppPreferenceFragment : COUIPreferenceFragment() {
    /**
     * Holds the looked-up preference between onCreatePreferences and onViewCreated; null means the
     * key was absent from the XML.
     */
    var recyclerViewPreference: RecyclerViewPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_panel_max_height, rootKey)

        recyclerViewPreference = findPreference("recyclerViewPreference")
        if (recyclerViewPreference == null) {
            logInfo(TAG, "RecyclerViewPreference not found in onCreatePreferences")
        } else {
            logInfo(TAG, "RecyclerViewPreference found in onCreatePreferences")
        }
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView: RecyclerView =
            super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // This layout manager applies to the outer preference list that the framework creates,
        // separate from the inner list's LinearLayoutManager.
        recyclerView.layoutManager = COUIPanelPreferenceLinearLayoutManager(recyclerView.context)
        var imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return recyclerView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        // Without a view from the superclass there is nothing to strip, so null is passed straight
        // back to the framework.
        if (view == null) {
            return null
        }
        // 移除能显示标题的 AppBar
        val container: ViewGroup = view as ViewGroup
        // The removal works only if the appbar_layout view sits directly under the root, since
        // removeView does not search deeper.
        val appBar: View? = view.findViewById(com.oplus.peldato.appcore.R.id.appbar_layout)
        container.removeView(appBar)

        val listView: RecyclerView = getListView()
        // Background color 0 has zero alpha, so the list is drawn transparent over the panel.
        listView.setClipToPadding(true)
        listView.setBackgroundColor(0)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取 operateDesList
        val operateDesList = OperateDesUtil.getOperateDesList(context)

        // 创建适配器
        val adapter = OperateDesAdapter(operateDesList)

        val layoutManager = LinearLayoutManager(context)

        // 设置适配器和 LayoutManager
        recyclerViewPreference?.setAdapter(adapter)
        // Runs after onCreatePreferences has resolved the field; when the field is null, neither
        // setter is reached.
        recyclerViewPreference?.setLayoutManager(layoutManager)
    }

    companion object {
        /**
         * Tag for the lookup log lines in onCreatePreferences.
         */
        private const val TAG = "MaxHeightPreferenceFragment"
    }
}
