package com.platform.usercenter.account.ams.apis.beans

/**
 * The answer of an account SDK call: a code, its message and the data. -200 is success; the
 * other codes are the SDK's errors (for example -202, -211, -214).
 */
class AcApiResponse<T> @JvmOverloads constructor(
    val code: Int,
    val msg: String? = null,
    val data: T? = null
) {
    val isSuccess: Boolean get() = code == SUCCESS_CODE

    override fun toString(): String = "AcApiResponse(code=$code, msg=$msg, data=$data)"

    private companion object {
        const val SUCCESS_CODE = -200
    }
}
