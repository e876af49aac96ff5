package taldalor

import android.content.Context

/**
 * Builds the PushDelegate; the container loads its implementation by class name.
 */
interface PushDelegateFactory {
    fun build(context: Context): PushDelegate
}
