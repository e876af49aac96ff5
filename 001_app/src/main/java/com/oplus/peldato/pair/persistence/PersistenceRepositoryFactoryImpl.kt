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
        return KscRepositoryImpl(0)
    }

    override fun buildAccountKeyRepository(): AccountKeyRepository {
        return AccountKeyRepositoryImpl(0)
    }

    override fun buildPairedDeviceRepository(): PairedDeviceRepository {
        return PairedDeviceRepositoryImpl(
            localDataSource = PairedDeviceDbRepository(
                dao = CaltaVoDatabase.getInstance().getSdpDataDao(),
                aesKeyAliasLoader = AesKeyAliasLoader,
                aliasLookup = AesKeyAliasLookup
            )
        )
    }
}
