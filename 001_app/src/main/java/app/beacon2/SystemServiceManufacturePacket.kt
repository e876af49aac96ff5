/*
 * Groups a characteristic packet with a Crypto and a secure block; the short constructor supplies
 * a CryptoDelegate and ManufacturePacket(0).
 */
package app.beacon2

data class SystemServiceManufacturePacket(
    val serviceCharacteristicPacket: SecurePacket,
    val crypto: Crypto,
    val secureCharacteristicPacket: ManufacturePacket
) {
    constructor(serviceCharacteristicPacket: SystemServicePacket) : this(
        serviceCharacteristicPacket,
        CryptoDelegate(),
        ManufacturePacket(0)
    )
}
