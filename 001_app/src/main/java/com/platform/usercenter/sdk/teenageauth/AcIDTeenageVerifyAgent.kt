/*
 * Starts teenage verification for a caller and answers through the callback. On a worker thread it
 * looks up an upgrade-guide method and sends a blocking check-upgrade request of type "child". On
 * the main thread it then picks one outcome: it opens the upgrade guide, reports no network, or
 * falls back to launching the teenage activity inside the package named by AcPackageInfo. The
 * launch path assigns the callback to the shared BleDiscoverManager.callback field and gives the
 * activity a Messenger over BleDiscoverManager.handler, so the callback is held outside this class
 * after the method returns.
 */
package com.platform.usercenter.sdk.teenageauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Messenger
import androidx.annotation.Keep
import com.calnotec.AcPackageInfo
import com.calnotec.BleDiscoverManager
import com.calnotec.IosShareDiscovery
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse
import com.platform.usercenter.account.ams.ipc.AbilityCheckContinuation
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.data.AcAppInfo
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.sdk.AcCheckUpgradeUtil
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData
import teenage.TeenageVerifyApi
import app.util3.ThreadPoolUtils

@Keep
class AcIDTeenageVerifyAgent : TeenageVerifyApi {
    /**
     * Constant version values reported to the TeenageVerifyApi host; the name "1.4.5" and the code
     * 10405 are both hard-coded.
     */
    override fun getVersionCode(): Int {
        return 10405
    }

    override fun getVersionName(): String {
        return "1.4.5"
    }

    /**
     * Returns as soon as the work is queued; every result reaches the caller only through
     * acCallback.
     */
    override fun startTeenageVerifyForResult(
        context: Context,
        appId: String,
        param: String,
        acCallback: AcCallback<AcApiResponse<AcTeenagerVerifyResult>>
    ) {
        AcLogUtil.i(TAG, "startOperateVerify")
        // Captured on the caller's thread so networking and package queries use the application
        // context. The original context is still used to open the guide and start the activity.
        val appContext = context.applicationContext
        ThreadPoolUtils.Executors2.executeWork {
            //检测是否需要引导页
            val method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod()
            // The request blocks this worker thread; the two leading string arguments are passed
            // empty here, while the general verify agent sends appId and mk.
            val instance = AcIdSdkNetManager.getInstance(appContext)
            val response: AcIdSdkNetResponse<AcCheckUpgradeResponse?, Any?>? =
                instance
                    .retrofitCallSync(
                        instance
                            .getAcNetRequestService(IosShareDiscovery::class.java)
                            .checkUpgrade(
                                "", "",
                                AcCheckUpgradeRequest("child")
                            )
                    )
            // Everything after the network call, including every callback invocation and activity
            // start, runs on the main thread.
            ThreadPoolUtils.runOnMainThread {
                // Without the guide method the response is never examined, so even a -417006
                // response goes straight to the launch path.
                if (method == null) {
                    AcLogUtil.w(TAG, "startTeenageVerifyForResult, method is null, not get intent ui.")
                    startAccountOrCallbackNotSupport(
                        context,
                        appId,
                        param,
                        acCallback,
                        appContext
                    )
                    return@runOnMainThread
                }
                // Checked before success, so a -417006 code is answered with
                // DEVICE_NETWORK_NO_AVAILABLE and never reaches the launch.
                if (null != response && -417006 == response.code) {
                    acCallback.call(getCallBackResponse(AbilityCheckContinuation.DEVICE_NETWORK_NO_AVAILABLE))
                    AcLogUtil.e(TAG, "startTeenageVerifyForResult no network")
                    return@runOnMainThread
                }
                // A null response, a failed one or one without data is only logged and falls
                // through to the launch below. Example: isNeedUpgrade true with isContainValidData
                // false also falls through.
                if (null != response && response.isSuccess && null != response.data) {
                    val isNeedUpgrade = response.data!!.isNeedUpgrade
                    val isContainValidData = response.data!!.isContainValidData
                    AcLogUtil.d(
                        TAG,
                        "startTeenageVerifyForResult, isNeedUpgrade = " + isNeedUpgrade + ", isContainValidData = " + isContainValidData
                    )
                    if (isNeedUpgrade && isContainValidData) {
                        // The callback is answered right after the guide is opened, with
                        // TEENATE_VERIFY_NEED_UPGRADE_GUIDE, and the launch is skipped.
                        AcCheckUpgradeUtil.intentToUpgradeGuideActivity(
                            method,
                            context,
                            response.data!!
                        )
                        acCallback.call(getCallBackResponse(AbilityCheckContinuation.TEENATE_VERIFY_NEED_UPGRADE_GUIDE))
                        return@runOnMainThread
                    }
                } else {
                    AcLogUtil.w(TAG, "startTeenageVerifyForResult, response error.")
                }
                startAccountOrCallbackNotSupport(
                    context,
                    appId,
                    param,
                    acCallback,
                    appContext
                )
            }
        }
    }

    companion object {
        private const val TAG = "AcTeenageVerifyAgent"
        /**
         * Carries only the continuation's code and message; the result data is null.
         */
        private fun getCallBackResponse(continuation: AbilityCheckContinuation): AcApiResponse<AcTeenagerVerifyResult> {
            return AcApiResponse(continuation.code, continuation.msg, null)
        }

        /**
         * Shared fallback: it either starts the teenage activity or reports
         * TEENATE_APP_VERSION_NOT_SUPPORT.
         */
        private fun startAccountOrCallbackNotSupport(
            context: Context,
            appId: String,
            param: String,
            acCallback: AcCallback<AcApiResponse<AcTeenagerVerifyResult>>,
            appContext: Context
        ) {
            val pkgName: String = AcPackageInfo.getPackageName(appContext)
            val action: String = AcConstants.getTeenageActionStr()
            val intent = Intent(action)
            intent.setPackage(pkgName)

            // MATCH_DEFAULT_ONLY limits matches to activities accepting the default category,
            // which is what startActivity needs for an implicit action.
            val query: List<ResolveInfo>? = appContext.applicationContext.packageManager
                ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // Both checks must pass: at least one activity resolves and
            // BleDiscoverManager.isPackageTrusted accepts pkgName.
            if (query?.size!! > 0 && BleDiscoverManager.isPackageTrusted(
                    appContext,
                    pkgName
                )
            ) {
                AcLogUtil.i("AcTeenageVerifyAgent", "startTeenageVerifyForResult apk")
                // The callback is assigned to a shared field before launching; a second
                // verification started meanwhile replaces it.
                BleDiscoverManager.callback = acCallback
                val messenger = Messenger(BleDiscoverManager.handler)

                // 1、组装Intent
                intent.putExtra(AcConstants.KEY_MESSENGER, messenger)
                // The scene string goes under KEY_SCENE_PARAM and the caller's appId under
                // KEY_PACKAGE_PARAM. The caller's app info is added as JSON built from the
                // original context.
                intent.putExtra(AcConstants.KEY_SCENE_PARAM, param)
                intent.putExtra(AcConstants.KEY_PACKAGE_PARAM, appId)
                intent.putExtra(
                    AcConstants.getExtraNameAppInfoXor8(),
                    AcAppInfo.toJson(AcAppInfo.getAppInfo(context))
                )
                //如果上下文为Activity，启动Activity即可
                if (context !is Activity) {
                    // On Android, starting an activity from a non-Activity context without this
                    // flag throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // 2、启动Intent
                try {
                    context.startActivity(intent)
                } catch (exception: Exception) {
                    // Any launch failure is reported once with code -6001, the exception message
                    // and a result holding an empty string. The AcInnerVerifyResultData here only
                    // carries that message.
                    AcLogUtil.e("ApkInfoUtil", "startAccountApkForTeenage", exception)
                    val acFindSuccess = AcInnerVerifyResultData(
                        AcConstants.TEENAGE_VERIFY_RESULT_CODE_FAILED, exception.message
                    )
                    acCallback.call(
                        AcApiResponse(
                            -6001,
                            acFindSuccess.msg,
                            AcTeenagerVerifyResult("")
                        )
                    )
                }
            } else {
                // Reached when no activity resolves or the package check fails.
                val continuation: AbilityCheckContinuation =
                    AbilityCheckContinuation.TEENATE_APP_VERSION_NOT_SUPPORT
                acCallback.call(getCallBackResponse(continuation))
                AcLogUtil.e(TAG, "not supprot teenage verify")
            }
        }
    }
}
