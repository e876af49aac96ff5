/*
 * Provides StreamService instances through StreamServiceBuilder; build creates a new
 * StreamSocketImpl each time, with no caching or shared state.
 */
package com.oplus.peldato.datatrans.connector

import androidx.annotation.Keep
import app.datatrans.stream.StreamService
import app.datatrans.stream.StreamServiceBuilder
import card.filter.StreamSocketImpl

@Keep
class StreamSocketFactoryImpl: StreamServiceBuilder {
    override fun build(): StreamService {
        return StreamSocketImpl()
    }
}
