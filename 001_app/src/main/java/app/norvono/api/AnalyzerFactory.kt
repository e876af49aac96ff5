/*
 * Declares a module-internal factory that builds an Analyzer from an Android Context.
 */
package app.norvono.api

import android.content.Context

internal interface AnalyzerFactory {

    fun build(context: Context): Analyzer
}
