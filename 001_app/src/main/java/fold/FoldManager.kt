package fold

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import fold.UiConfig.FoldState

/**
 * The fold state of the window, as the UI kit's ResponsiveUIConfig reports it: one instance per
 * process, handed on to the kit's default config.
 */
class FoldManager private constructor(private val config: ResponsiveUIConfig) {

    /** Observers get each change; a read without observers gives the kit's current state. */
    val state: FoldStateData = FoldStateData(config.uiStatus)

    /** The kit's raw UI status, for observers that read the window status rather than the fold state. */
    val stateLiveData: LiveData<UIConfig.Status> get() = config.uiStatus

    fun updateConfig(newConfig: Configuration) {
        config.onActivityConfigChanged(newConfig)
    }

    class FoldStateData(private val source: LiveData<UIConfig.Status>) : MediatorLiveData<FoldState>() {
        init {
            addSource(source) { value = it.toFoldState() }
        }

        override fun getValue(): FoldState = source.value.toFoldState()
    }

    companion object {
        @Volatile
        private var instance: FoldManager? = null

        @JvmStatic
        fun get(context: Context): FoldManager =
            instance ?: synchronized(this) {
                instance ?: FoldManager(ResponsiveUIConfig.getDefault(context)).also { instance = it }
            }

        @JvmStatic
        fun getInstance(context: Context): FoldManager = get(context)

        private fun UIConfig.Status?.toFoldState(): FoldState = when (this) {
            UIConfig.Status.FOLD -> FoldState.FOLD
            UIConfig.Status.UNFOLD -> FoldState.UNFOLD
            null -> FoldState.UNKNOWN
        }
    }
}
