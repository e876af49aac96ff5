/*
 * Source of a feed that emits successive lists of RetryEntity objects.
 */
package app.retry

import com.heytap.okhttp.extension.retry.RetryEntity
import com.heytap.nearx.cloudconfig.observable.Observable as DataFeed

interface RetryEntitySource {
    fun observeEntities(): DataFeed<List<RetryEntity>>
}
