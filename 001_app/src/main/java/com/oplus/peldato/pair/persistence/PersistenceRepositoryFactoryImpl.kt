/*
 * Supplies the persistence layer's RepositoryFactory by building a new repository object on each
 * call, with no caching. Most of the builders take no arguments. The paired-device repository is
 * the only composite one: it wraps a database-backed source that takes the DAO from the
 * CaltaVoDatabase singleton and gets two null-aware functions, one that maps a key and one that
 * decrypts a value.
 */
package com.oplus.peldato.pair.persistence

import androidx.annotation.Keep
import com.oplus.peldato.pair.db.CaltaVoDatabase
import pair.persistence.AccountKeyRepository
import pair.persistence.DeviceAttestationInfoDataSource
import pair.persistence.KscDataSource
import pair.persistence.PairedDeviceRepository
import pair.persistence.RepositoryFactory
import pair.persistence.SpDeviceIdRepository
import app.falsecount.AccountKeyRepositoryImpl
import app.falsecount.AesKeyAliasLoader
import app.falsecount.AesKeyAliasLookup
import app.falsecount.DeviceAttestationRepositoryImpl
import app.falsecount.DeviceIdFilterManager
import app.falsecount.KscRepositoryImpl
import app.falsecount.PairedDeviceDbRepository
import app.falsecount.PairedDeviceRepositoryImpl

@Keep
class PersistenceRepositoryFactoryImpl : RepositoryFactory {

    override fun buildDeviceAttestationInfoRepository(): DeviceAttestationInfoDataSource {
        return DeviceAttestationRepositoryImpl()
    }

    override fun buildSpDeviceIdRepository(): SpDeviceIdRepository {
        return DeviceIdFilterManager()
    }

    override fun buildKscRepository(): KscDataSource {
        return KscRepositoryImpl()
    }

    override fun buildAccountKeyRepository(): AccountKeyRepository {
        return AccountKeyRepositoryImpl()
    }

    override fun buildPairedDeviceRepository(): PairedDeviceRepository {
        // Every call builds a new wrapper and data source, but the DAO comes from the shared
        // database instance.
        return PairedDeviceRepositoryImpl(
            localDataSource = PairedDeviceDbRepository(
                dao = CaltaVoDatabase.getInstance().getSdpDataDao(),
                // A null value has nothing to encrypt or decrypt, so it maps to null.
                keyMapper = { value -> value?.let(AesKeyAliasLoader) },
                decryptor = { value, iv -> if (value == null || iv == null) null else AesKeyAliasLookup.INSTANCE(value, iv) }
            )
        )
    }
}
