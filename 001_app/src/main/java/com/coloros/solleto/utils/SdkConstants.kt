/*
 * Holds integer result codes and string keys shared across the SDK.
 */
package com.coloros.solleto.utils

object SdkConstants {
    const val PACKAGE = "package"
    /**
     * The result codes run in steps of one from 1000 to 1008, so each new code should take the
     * next unused value to avoid clashing.
     */
    const val RESULT_SUCCESS = 1000
    const val RESULT_FAIL = 1001
    const val RESULT_CANCEL = 1002
    const val RESULT_REJECT = 1003
    const val RESULT_BEGIN_TRANSFER = 1004
    const val RESULT_GRANT_PERMISSION = 1005
    const val RESULT_PERMISSION_GRANT_SUCCESS = 1006
    const val RESULT_PERMISSION_GRANT_FAIL = 1007
    const val RESULT_CONFLICT = 1008

    /**
     * String keys, kept apart from the integer codes above.
     */
    const val CODE_SHARED_RECORDS = "sharedRecords"

    //ex change code
    const val CODE_EX_CHANGE = "exChange"

    const val CODE_IS_IOS_NFC = "isIosNfc"

    const val CODE_DEVICE_ID = "deviceId"
}
