/*
 * Declares a factory that builds a PageAnalyzer from an Android Context.
 */
package app.norvono.service

import android.content.Context

interface PageAnalyzerFactory {
    fun build(context: Context): PageAnalyzer
}
