/*
 * Immutable account profile in which every field is nullable, so each value, including the masked
 * email and mobile, may be absent.
 */
package account3

data class AccountInfoData(
    val accountName: String?,
    val avatarUrl: String?,
    val classifyByAge: String?,
    val country: String?,
    val maskedEmail: String?,
    val maskedMobile: String?,
    val nameHasModified: Boolean?,
    val registerTime: String?,
    val sex: String?,
    val ssoid: String?,
    val status: String?,
    val userName: String?
)
