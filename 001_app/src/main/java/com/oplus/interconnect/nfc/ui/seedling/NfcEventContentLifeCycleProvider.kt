/*
 * Serves as a call() endpoint rather than a data store: every query, insert, update and delete is
 * a stub. A call from the system UI package holding the assistant permission counts as a click on
 * the seedling card. The method name and the manager's seedlingType pick the callback name sent to
 * NfcContentSeedingManager. After that the hide timer stops and the connection is ended.
 */
package com.oplus.interconnect.nfc.ui.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.database.Cursor
import android.os.Binder
import android.os.Bundle
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager as ManagerHolder
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager.Companion.LOG
import app.logging.TaggedLogger
import logging2.LogSink

class NfcEventContentLifeCycleProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    private fun clickSeedlingCardByMessage(msg: String) {
        logger.warn("clickSeedlingCardByMessage")
        val instance = ManagerHolder.getInstance()
        LOG.warn("setSeedlingClick$msg")
        // Setting cancelled first means the card provider's later onDestroy skips its own
        // onNfcAwayCancel notification.
        instance.cancelled = true
        // Only clickLeftButton gives false; every other string, unknown ones included, counts as a
        // confirm.
        val clickedType: Boolean = when (msg) {
            "clickRightButton" -> true
            "clickLeftButton" -> false
            "clickCastScreen" -> true
            else -> true
        }
        LOG.warn("clickSeedlingDistribution type:${clickedType}")
        // For example type 3 always gives onNfcAwayConfirm, and type 6 with clickLeftButton gives
        // onCancel. Type 10 logs an error and falls back to onCancel.
        val method: String = when(instance.seedlingType) {
            in 1..5, 14 -> "onNfcAwayConfirm"
            15, 18 -> "onConfirm"
            6, 17, 8 -> {
                if (clickedType) "onConfirm" else "onCancel"
            }
            7, 9 -> "onCancel"

            else -> {
                LOG.error("unsupported  seedlingType: ${instance.seedlingType} for this event", null)
                "onCancel"
            }
        }
        LOG.warn("clickSeedlingDistribution method:$method")
        instance.notifyCallback(method)
        instance.hideTimer?.cancel()
        instance.cancelConnectEnd()
    }

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        logger.warn("call type："+method)
        var bundle = Bundle()
        // Only SystemUI holding the assistant permission may trigger a card click
        for (packageName in context?.packageManager?.getPackagesForUid(Binder.getCallingUid()) ?: emptyArray<String>()) {
            if (packageName == CALLER) {
                // A missing context counts as -1, so the permission check fails and the loop
                // writes failed.
                if ((context?.checkCallingPermission(PERMISSION)?: -1) == PackageManager.PERMISSION_GRANTED) {
                    clickSeedlingCardByMessage(method)
                    bundle.putString("result", "success")
                    continue
                }
            }
            bundle.putString("result", "failed")
        }
        return bundle
    }

    companion object {
        const val TAG = "NFCCapsuleContentLifeCycleProvider"
        private val logger: LogSink =  TaggedLogger("NFC-UI","NfcEventContentLifeCycleProvider");

        const val PERMISSION = "com.oplus.permission.safe.ASSISTANT"
        const val CALLER = "com.android.systemui"
    }
}
