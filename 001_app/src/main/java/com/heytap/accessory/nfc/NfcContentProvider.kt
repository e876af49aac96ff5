/*
 * Serves NFC requests only through call(). Each call checks the caller's permission and returns
 * early for one build variant. It then pulls an optional callback binder from the extras and hands
 * the method name, the extras and a CallbackInvoker to an NfcMethodProcessor. A callback binder
 * that is alive is linked to death once per calling package. deathRecipientMap records that link,
 * so a later death removes the entry and tells NfcClientManager that the package's client is gone.
 * The table-style provider methods return null or zero.
 */
package com.heytap.accessory.nfc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import g9.MethodProcessor
import g9.NfcMethodProcessor
import r9.NfcFeatureUtils
import s8.NfcClientManager
import log.Logger
import java.util.concurrent.ConcurrentHashMap

class NfcContentProvider : ContentProvider() {
    private val methodProcessor: MethodProcessor = NfcMethodProcessor()
    /**
     * Holds one entry per calling package, keeping the binder and its recipient together. The
     * entry is removed in onBinderDeath, which lets the package register again.
     */
    private val deathRecipientMap = ConcurrentHashMap<String, BinderDeathCallback>() // key: package name
    private data class BinderDeathCallback(val binder: IBinder, val deathRecipient: IBinder.DeathRecipient)

    init {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.heytap.accessory.nfc.NfcContentProvider", "authority", 0x01)
        }
    }

    /**
     * Synchronized so the check for an existing entry and the put cannot interleave between
     * concurrent calls. Only the first live binder of a package is linked until its death clears
     * the entry.
     */
    @Synchronized
    private fun bindToDeath(binder: IBinder) {
        val pkgName = callingPackage
        if (pkgName == null) {
            Logger.error(TAG, "calling package name is null, cannot bind to death")
            return
        }
        if (deathRecipientMap[pkgName] != null) {
            Logger.debug(TAG, "already has binder death recipient")
            return
        }
        Logger.debug(TAG, "create death recipient to binder: $binder, package: $pkgName")
        val deathRecipient = IBinder.DeathRecipient { onBinderDeath(pkgName) }
        binder.linkToDeath(deathRecipient, 0)
        deathRecipientMap[pkgName] = BinderDeathCallback(binder, deathRecipient)
    }

    private fun checkPermission(): Boolean {
        Logger.debug(TAG, "check permission")
        return context?.checkCallingPermission("com.oplus.permission.safe.CONNECTIVITY") == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Removing the entry lets the package's next live binder be linked again on a later call.
     */
    private fun onBinderDeath(packageName: String?) {
        Logger.info(TAG, "$packageName binder died")
        if (packageName == null) {
            Logger.error(TAG, "package name is null, cannot remove")
            return
        }
        deathRecipientMap.remove(packageName)
        NfcClientManager.onClientBinderDied(packageName)
    }

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        // A caller without the permission gets null, while the unsupported variant below gets
        // Bundle.EMPTY instead.
        if (!checkPermission()) {
            Logger.error(TAG, "$authority has no permission, method: $method")
            return null
        }

        if (NfcFeatureUtils.isExpVersion() && NfcFeatureUtils.isBelowVersion1401()) {
            // exp and lower 1401 is not support
            Logger.debug(TAG, "exp and lower 1401 is not support")
            return Bundle.EMPTY
        }
        val pkgName = callingPackage
        Logger.debug(TAG, "nfc content provider call method: $method, calling package name: ${pkgName ?: "unknown"}")
        // If the extras or the binder are missing, callBackBinder is null and asInterface yields
        // null. CallbackInvoker then answers true without calling anything.
        val callBackBinder = extras?.deepCopy()?.getBinder("call_process_binder")
        val iNfcEventIpcCallback = INfcEventIpcCallback.Stub.asInterface(callBackBinder)
        if (callBackBinder?.isBinderAlive == true) {
            bindToDeath(callBackBinder)
        }

        return methodProcessor.process(method, extras, CallbackInvoker(iNfcEventIpcCallback))
    }

    override fun onCreate(): Boolean {
        Logger.debug(TAG, "on create")
        return true
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    companion object {
        private const val TAG = "NfcContentProvider"
    }
}
