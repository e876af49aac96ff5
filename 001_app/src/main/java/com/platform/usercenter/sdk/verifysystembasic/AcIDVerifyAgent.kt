/*
 * Starts the general verification flow from an Activity and reports every outcome as an
 * AcVerifyResultData tagged with the caller's businessId. A worker thread looks up the
 * upgrade-guide method and sends a blocking "normal" check-upgrade request carrying the caller's
 * appId and mk. The main thread then checks, in order: a missing guide method, response code
 * -417006, and a needed upgrade with valid data. If none of these ends the flow, it launches the
 * verify activity inside the package named by AcPackageInfo. Before that launch, the callback and
 * the whole VerifyParam are assigned to shared AccountState fields, and a Messenger over
 * AccountState.handler travels with the intent.
 */
package com.platform.usercenter.sdk.verifysystembasic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Messenger
import androidx.annotation.Keep
import com.calnotec.AccountState
import com.calnotec.AcPackageInfo
import com.calnotec.IosShareDiscovery
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse
import com.platform.usercenter.account.ams.ipc.AbilityCheckContinuation
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.data.AcAppInfo
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.sdk.AcCheckUpgradeUtil
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import app.util3.ThreadPoolUtils
import verify.VerifyLauncher

@Keep
class AcIDVerifyAgent : VerifyLauncher {
    /**
     * Constant version values reported to the VerifyLauncher host, matching the teenage agent's
     * 10405 and "1.4.5".
     */
    override fun getVersionCode(): Int {
        return 10405
    }

    override fun getVersionName(): String {
        return "1.4.5"
    }

    /**
     * Returns once the work is queued; the caller learns the outcome only through
     * verifyResultCallBack.
     */
    override fun startVerifyForResult(
        activity: Activity,
        verifyParam: VerifyParam,
        verifyResultCallBack: VerifySysCallBack
    ) {
        AcLogUtil.i(TAG, "startOperateVerify")
        // Taken before the thread hop so the network manager and package manager get the
        // application context. The activity itself is still used to open the guide and start the
        // verify screen.
        val appContext = activity.applicationContext
        ThreadPoolUtils.Executors2.executeWork {
            //检测是否需要引导页
            val method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod()
            val instance = AcIdSdkNetManager.getInstance(appContext)
            // Blocks the worker thread; unlike the teenage flow, verifyParam.appId and
            // verifyParam.mk are sent with the request.
            val response: AcIdSdkNetResponse<AcCheckUpgradeResponse?, Any?>? =
                instance
                    .retrofitCallSync(
                        instance
                            .getAcNetRequestService(IosShareDiscovery::class.java)
                            .checkUpgrade(
                                verifyParam.appId, verifyParam.mk,
                                AcCheckUpgradeRequest("normal")
                            )
                    )
            // All callbacks and activity starts below run on the main thread.
            ThreadPoolUtils.runOnMainThread {
                // A missing guide method skips every response check, so even a no-network response
                // falls through to the launch.
                if (method == null) {
                    AcLogUtil.w(TAG, "startVerifyForResult, method is null, not get intent ui.")
                    startAccountOrCallbackNotSupport(
                        activity,
                        verifyParam,
                        verifyResultCallBack,
                        appContext
                    )
                    return@runOnMainThread
                }
                // Tested before success, so -417006 ends the flow with DEVICE_NETWORK_NO_AVAILABLE
                // and businessId.
                if (null != response && -417006 == response.code) {
                    verifyResultCallBack.callBack(
                        getResultCode(
                            AbilityCheckContinuation.DEVICE_NETWORK_NO_AVAILABLE,
                            verifyParam.businessId
                        )
                    )
                    AcLogUtil.e(TAG, "startVerifyForResult no network")
                    return@runOnMainThread
                }
                // A null or failed response, or one without data, is only logged and reaches the
                // launch below. So does a needed upgrade whose data isContainValidData rejects.
                if (null != response && response.isSuccess && null != response.data) {
                    val isNeedUpgrade = response.data!!.isNeedUpgrade
                    val isContainValidData = response.data!!.isContainValidData
                    AcLogUtil.d(
                        TAG,
                        "startVerifyForResult, isNeedUpgrade = " + isNeedUpgrade + ", isContainValidData = " + isContainValidData
                    )
                    if (isNeedUpgrade && isContainValidData) {
                        // The caller is answered with VERIFY_NEED_UPGRADE_GUIDE as soon as the
                        // guide is opened; the verify activity is not launched.
                        AcCheckUpgradeUtil.intentToUpgradeGuideActivity(
                            method,
                            activity,
                            response.data!!
                        )
                        verifyResultCallBack.callBack(
                            getResultCode(
                                AbilityCheckContinuation.VERIFY_NEED_UPGRADE_GUIDE,
                                verifyParam.businessId
                            )
                        )
                        return@runOnMainThread
                    }
                } else {
                    AcLogUtil.w(TAG, "startVerifyForResult, response error.")
                }
                startAccountOrCallbackNotSupport(
                    activity,
                    verifyParam,
                    verifyResultCallBack,
                    appContext
                )
            }
        }
    }

    companion object {
        private const val TAG = "AcVerifyAgent"

        /**
         * Copies the continuation's code and message plus businessId. requestCode is not set here,
         * unlike the failure results built in the launch path.
         */
        private fun getResultCode(
            continuation: AbilityCheckContinuation,
            businessId: String
        ): AcVerifyResultData {
            val data = AcVerifyResultData()
            data.code = continuation.code
            data.msg = continuation.msg
            data.businessId = businessId
            return data
        }

        /**
         * Shared fallback that either starts the verify activity or reports
         * VERIFY_APP_VERSION_NOT_SUPPORT.
         */
        private fun startAccountOrCallbackNotSupport(
            activity: Activity,
            verifyParam: VerifyParam,
            callBack: VerifySysCallBack,
            appContext: Context
        ) {
            val pkgName: String = AcPackageInfo.getPackageName(appContext)
            val action: String = AcConstants.getVerifyActionStr()
            val intent = Intent(action)
            intent.setPackage(pkgName)

            // MATCH_DEFAULT_ONLY keeps only activities that startActivity can reach with this
            // implicit action.
            val query: List<ResolveInfo>? = appContext.applicationContext.packageManager
                ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // Launch needs at least one resolving activity and approval of pkgName by
            // AccountState.isPackageTrusted; otherwise the not-supported result is sent.
            if (query?.size!! > 0 && AccountState.isPackageTrusted(appContext, pkgName)) {
                AcLogUtil.i(TAG, "startAccountApk")
                // The callback and verifyParam are kept on AccountState after this method returns.
                // A later call replaces both, so overlapping verifications share one slot.
                AccountState.callBack = callBack
                AccountState.verifyParam = verifyParam

                // 1、组装Intent
                val messenger = Messenger(AccountState.handler)
                // The caller's app info is serialized to JSON from the activity.
                intent.putExtra(
                    AcConstants.getExtraNameAppInfoXor8(),
                    AcAppInfo.toJson(
                        AcAppInfo.getAppInfo(activity)
                    )
                )
                // The business fields are re-packed through the builder rather than sent as
                // VerifyParam: userToken, mk as bizk, ms as bizs, businessId, appId, processToken,
                // ssoId, requestCode and operateType.
                intent.putExtra(
                    AcConstants.KEY_VERIFY_PARAM,
                    VerifyBusinessParamConfig.Builder()
                        .addUserToken(verifyParam.userToken)
                        .bizk(verifyParam.mk)
                        .bizs(verifyParam.ms)
                        .businessId(verifyParam.businessId)
                        .appId(verifyParam.appId)
                        .processToken(verifyParam.processToken)
                        .ssoId(verifyParam.ssoId)
                        .requestCode(verifyParam.requestCode)
                        .operateType(verifyParam.operateType)
                        .create()
                )
                intent.putExtra(AcConstants.KEY_MESSENGER, messenger)
                // extraCallbackScene travels under a literal key string rather than an AcConstants
                // key.
                intent.putExtra("KEY_EXTRA_CALLBACK_SENSE", verifyParam.extraCallbackScene)
                // 2、启动Intent
                try {
                    // Started from the caller's Activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
                    activity.startActivity(intent)
                } catch (exception: Exception) {
                    AcLogUtil.e("ApkInfoUtil", "startAccountApk", exception)
                    val acFindSuccess = AcInnerVerifyResultData(
                        AcConstants.VERIFY_RESULT_CODE_FAILED, exception.message
                    )
                    val businessId = verifyParam.businessId
                    val requestCode = verifyParam.requestCode
                    // The failure code depends on operateType compared case-insensitively with
                    // "VERIFY_TYPE". A match gives -5001 and any other value gives -5003. Both
                    // results carry the exception message, null data, businessId and requestCode.
                    callBack.callBack(
                        if ("VERIFY_TYPE".equals(
                                verifyParam.operateType,
                                ignoreCase = true
                            )
                        ) {
                            AcVerifyResultData(
                                -5001, acFindSuccess.msg,
                                null, businessId, requestCode
                            )
                        } else {
                            AcVerifyResultData(
                                -5003, acFindSuccess.msg,
                                null, businessId, requestCode
                            )
                        }
                    )
                }
            } else {
                // Reached when no activity resolves or the package check fails; the result carries
                // businessId but no requestCode.
                val continuation: AbilityCheckContinuation =
                    AbilityCheckContinuation.VERIFY_APP_VERSION_NOT_SUPPORT
                callBack.callBack(
                    getResultCode(
                        continuation,
                        verifyParam.businessId
                    )
                )
                AcLogUtil.e(TAG, "not supprot verify")
            }
        }
    }
}
