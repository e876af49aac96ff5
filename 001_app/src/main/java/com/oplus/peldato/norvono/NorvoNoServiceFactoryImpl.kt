package com.oplus.peldato.norvono

import android.content.Context

import androidx.annotation.Keep

import app.norvono.service.PageAnalyzer
import app.norvono.service.PageAnalyzerFactory
import app.norvono.service.NorvoNoService

@Keep
internal class NorvoNoServiceFactoryImpl : PageAnalyzerFactory {
    override fun build(context: Context): PageAnalyzer {
        // Every call returns a new NorvoNoService; this factory caches nothing.
        return NorvoNoService(context)
    }
}
