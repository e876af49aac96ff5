/*
 * Account contract covering query, fetch (optionally forced), bind, unbind, update, listing bound
 * devices and reading the token. The suspend methods report failure through Result, while
 * bindAccount and clearAccount return a plain Serializable.
 */
package app.service.api

import app.contract.CloudDeviceData
import app.listener2.ProbeOptions
import app.contract.BoundDeviceInfo
import java.io.Serializable

interface AccountRepository {
    suspend fun queryAccount(accountName: String, accountToken: String): Result<Boolean>
    suspend fun fetchAccountInfo(force: Boolean): Result<CloudDeviceData>
    fun bindAccount(options: ProbeOptions): Serializable
    suspend fun unbindAccount(): Result<String>
    suspend fun getAccountToken(): Result<String>
    suspend fun updateAccount(accountName: String, accountToken: String, extra: String): Result<Boolean>
    suspend fun listAccounts(): Result<List<BoundDeviceInfo>>
    fun clearAccount(): Serializable
}
