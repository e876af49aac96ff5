package app.account

import app.contract.CloudDeviceClientId

/**
 * Holds the cloud account use case, when one is installed; with none, the LAN connect request
 * goes out with an empty account id and client id.
 */
class AccountUseCaseHolder(val useCase: AccountUseCase?)

/** The signed-in cloud account's id and the client id this device is registered under. */
interface AccountUseCase {
    fun getCloudAccountId(): Result<String>
    fun getPcClientId(): Result<CloudDeviceClientId>
}
