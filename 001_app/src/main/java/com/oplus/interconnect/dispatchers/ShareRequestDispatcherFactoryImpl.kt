/*
 * Exposes the share request dispatcher through the ListBuilder interface, constructing a new
 * ShareRequestDispatcherImpl on every build call.
 */
package com.oplus.interconnect.dispatchers

import androidx.annotation.Keep
import app.dispatch.ListBuilder
import app.dispatch.ListRequestBase
import app.share3.ShareRequestDispatcherImpl

@Keep
internal class ShareRequestDispatcherFactoryImpl : ListBuilder {
    override fun build(): ListRequestBase = ShareRequestDispatcherImpl()
}
