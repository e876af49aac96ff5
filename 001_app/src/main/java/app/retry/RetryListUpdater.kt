/*
 * Callback that stores each received RetryEntity list into a RetryState, replacing the previous
 * list.
 */
package app.retry

import com.heytap.okhttp.extension.retry.RetryEntity

class RetryListUpdater(private val holder: RetryState) : (List<RetryEntity>) -> Unit {
    override fun invoke(entities: List<RetryEntity>) {
        holder.entities = entities
    }
}
