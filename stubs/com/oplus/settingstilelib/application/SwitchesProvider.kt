// Stand-in for the settings-tile library's switch provider (a library of the ROM's settings app
// that no registry serves): a ContentProvider that the settings app calls for the switches that
// createSwitchControllers() gives: METHOD_GET_KEYS lists their keys; METHOD_IS_CHECKED and
// METHOD_SET_CHECKED read and change the state of the switch whose key is the call's arg.
package com.oplus.settingstilelib.application

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import switches.SwitchController

abstract class SwitchesProvider : ContentProvider() {

    protected abstract fun createSwitchControllers(): List<SwitchController>

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Built on each call, so a switch follows the state its controller reads now.
        val controllers = createSwitchControllers()
        if (method == METHOD_GET_KEYS) {
            return Bundle().apply {
                putStringArrayList(EXTRA_KEYS, ArrayList(controllers.map { it.getSwitchKey() }))
            }
        }
        val controller = controllers.firstOrNull { it.getSwitchKey() == arg } ?: return null
        return when (method) {
            METHOD_IS_CHECKED -> Bundle().apply { putBoolean(EXTRA_CHECKED, controller.isChecked()) }
            METHOD_SET_CHECKED -> Bundle().apply {
                putBoolean(EXTRA_RESULT, controller.onCheckedChanged(extras?.getBoolean(EXTRA_CHECKED) == true))
            }
            else -> null
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val METHOD_GET_KEYS = "getSwitchKeys"
        const val METHOD_IS_CHECKED = "isChecked"
        const val METHOD_SET_CHECKED = "setChecked"
        const val EXTRA_KEYS = "keys"
        const val EXTRA_CHECKED = "checked"
        const val EXTRA_RESULT = "result"
    }
}
