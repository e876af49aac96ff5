/*
 * Declares a suspending page analysis that takes a rule type, package name and millisecond timeout
 * and returns a Result.
 */
package app.norvono.service

import app.norvono.model.PageAnalysisResult

interface PageAnalyzer {
    suspend fun analyzePage(
        ruleType: Int,
        packageName: String,
        timeoutMills: Long
    ): Result<PageAnalysisResult>
}
