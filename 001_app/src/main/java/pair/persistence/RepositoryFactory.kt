/*
 * Builds the five persistence components; two return data sources that KscRepository and
 * DeviceAttestationInfoRepository wrap.
 */
package pair.persistence

interface RepositoryFactory {
    fun buildAccountKeyRepository(): AccountKeyRepository
    fun buildSpDeviceIdRepository(): SpDeviceIdRepository
    fun buildDeviceAttestationInfoRepository(): DeviceAttestationInfoDataSource
    fun buildPairedDeviceRepository(): PairedDeviceRepository
    fun buildKscRepository(): KscDataSource
}
