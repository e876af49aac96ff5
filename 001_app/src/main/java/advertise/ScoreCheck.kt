/*
 * Rejects a request whose score is below the current request's score; with no current request the
 * floor is -1, and an equal score passes.
 */
package advertise

import connection.ConnectionException

class ScoreCheck : AdvertiseCheck {
    override fun validate(request: AdvertiseOptions, current: AdvertiseOptions?): Result<Unit> {
        val score = current?.score ?: -1
        if (request.score < score) {
            return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, score ${request.score} is lower than $score"))
        }
        return Result.success(Unit)
    }
}
