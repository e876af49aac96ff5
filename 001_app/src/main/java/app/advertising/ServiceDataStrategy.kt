package app.advertising

import advertising.BytesProvider

/**
 * Service data of one system service advertisement: the strategy builds the bytes on each read.
 */
interface ServiceDataStrategy : BytesProvider {
    fun providerBytes(): ByteArray

    override val bytes: ByteArray
        get() = providerBytes()
}
