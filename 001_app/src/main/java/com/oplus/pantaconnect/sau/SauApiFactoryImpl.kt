/*
 * Builds the Analyzer as a ModelLoader for the given Context; each build call creates a new one.
 */
package com.oplus.pantaconnect.sau

import android.content.Context
import androidx.annotation.Keep
import app.norvono.api.Analyzer
import app.norvono.api.AnalyzerFactory
import obdato.ModelLoader

@Keep
internal class SauApiFactoryImpl : AnalyzerFactory {
    override fun build(context: Context): Analyzer {
        return ModelLoader(context)
    }
}
