// Stand-in for the UI kit's ResponsiveUIConfig (no registry serves it): tells whether the
// window is unfolded (a large screen, 600dp wide or more) or folded, as live data.
package com.garberex.responsiveui.config

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ResponsiveUIConfig private constructor(context: Context) {
    private val status = MutableLiveData<UIConfig.Status>()
    val uiStatus: LiveData<UIConfig.Status> get() = status

    init {
        onActivityConfigChanged(context.resources.configuration)
    }

    fun onActivityConfigChanged(config: Configuration) {
        val value = if (config.screenWidthDp >= UNFOLD_MIN_WIDTH_DP) UIConfig.Status.UNFOLD else UIConfig.Status.FOLD
        if (Looper.myLooper() == Looper.getMainLooper()) status.value = value else status.postValue(value)
    }

    companion object {
        private const val UNFOLD_MIN_WIDTH_DP = 600
        @Volatile
        private var instance: ResponsiveUIConfig? = null

        @JvmStatic
        fun getDefault(context: Context): ResponsiveUIConfig =
            instance ?: synchronized(this) { instance ?: ResponsiveUIConfig(context.applicationContext ?: context).also { instance = it } }
    }
}
