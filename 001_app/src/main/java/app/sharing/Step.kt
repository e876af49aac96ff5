/*
 * One check over a possibly null share payload, reported as a Result.
 */
package app.sharing

import share.data.ShareDataInfo

interface Step {
    fun run(data: ShareDataInfo?): Result<Unit>
}
