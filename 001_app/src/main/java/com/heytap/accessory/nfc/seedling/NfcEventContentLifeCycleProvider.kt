/*
 * Exposes a call entry point through which the package named CALLER, holding PERMISSION, reports
 * capsule card clicks. Each accepted click type is forwarded to SeedlingCardManager. The standard
 * content provider operations are stubs that return null or 0.
 */
package com.heytap.accessory.nfc.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import log.Logger

/**
 * @Description: 处理胶囊事件点击回调
 *
 */
class NfcEventContentLifeCycleProvider : ContentProvider() {

    companion object {
        const val TAG = "NFCCapsuleContentLifeCycleProvider"
        const val CALLER = "com.android.systemui"
        const val PERMISSION = "com.oplus.permission.safe.ASSISTANT"
    }

    private fun clickSeedlingCardByMessage(type: String) {
        Logger.d(TAG, "clickSeedlingCardByMessage")
        SeedlingCardManager.instance
            .onCardClicked(type)
    }

    /**
     * The result key is set once per package of the calling UID, so the last package listed
     * decides its value. If no packages are found, or the package manager is unavailable, the
     * returned bundle is empty.
     */
    override fun call(authority: String, type: String, arg: String?, extras: Bundle?): Bundle? {
        Logger.d(TAG, "call type：$type")
        val resultBundle = Bundle()
        context?.packageManager?.getPackagesForUid(Binder.getCallingUid())?.forEach {
            // A click is forwarded only when the package name equals CALLER and the binder caller
            // also holds PERMISSION. For example, a matching package without the permission gets
            // failed, and nothing is forwarded.
            if (it == CALLER) {
                if (context?.checkCallingPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    clickSeedlingCardByMessage(type)
                    resultBundle.putString("result", "success")
                } else {
                    resultBundle.putString("result", "failed")
                }
            } else {
                resultBundle.putString("result", "failed")
            }
        }
        return resultBundle
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
