package com.oplus.peldato.taldalor

import android.content.Context
import androidx.annotation.Keep
import taldalor.TaldalorManager
import taldalor.PushDelegate
import taldalor.PushDelegateFactory

/**
 * Every build() returns a new TaldalorManager bound to the given context.
 */
@Keep
class TaldalorManagerFactoryImpl : PushDelegateFactory {
    override fun build(context: Context): PushDelegate {
        return TaldalorManager(context)
    }
}
