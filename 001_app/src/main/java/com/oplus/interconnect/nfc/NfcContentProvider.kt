/*
 * Serves NFC operations to other processes through ContentProvider.call; the query, insert,
 * update, delete and getType entry points do nothing and return null or 0. A call first passes a
 * check that the IPC caller holds a connectivity permission. It then logs the caller's package and
 * hands the extras bundle and method name to one NfcCallMethodProcessor, whose returned Bundle
 * goes back to the caller.
 */
package com.oplus.interconnect.nfc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.logging.ServiceLogger
import app.nfc.share.CallMethodHandler
import app.nfc.share.NfcCallMethodProcessor

/**
 * Nfc 服务 Content Provider 的实现。
 */
class NfcContentProvider : ContentProvider() {

    companion object {
        /**
         * authority 匹配值
         */
        private const val AUTHORITY_MATCHER = 1

        private const val TAG = "NfcContentProvider"
    }

    /**
     * Created once per provider instance, so every permitted call on this provider goes through
     * the same processor.
     */
    private val methodProcessor: CallMethodHandler = NfcCallMethodProcessor()

    init {
        UriMatcher(-1).apply {
            addURI("com.heytap.accessory.nfc.NfcContentProvider", "authority", AUTHORITY_MATCHER)
        }
    }

    override fun onCreate(): Boolean {
        ServiceLogger.logInfo(TAG, "on create")
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun call(path: String, method: String, arg: String?, extra: Bundle?): Bundle? {
        // A denied caller gets null back, and the processor is never reached.
        if (!checkPermission()) {
            ServiceLogger.logError(TAG, "$path has no permission, method: $method")
            return null
        }
        // callingPackage can be null; the fallback text is used only for the log line.
        val callerPackage = callingPackage ?: "unknown"
        ServiceLogger.logInfo(TAG, "nfc content provider call method: $method, calling package name: $callerPackage")
        return methodProcessor.handleCall(extra, method)
    }

    /**
     * Context.checkCallingPermission judges the process of the current incoming IPC and reports
     * denial when no IPC is being handled.
     */
    private fun checkPermission(): Boolean {
        ServiceLogger.logInfo(TAG, "check permission")
        context?.run {
            return checkCallingPermission("com.oplus.permission.safe.CONNECTIVITY") == PackageManager.PERMISSION_GRANTED
        }
        // Reached only when the provider has no context yet, so the call is refused.
        return false
    }
}
