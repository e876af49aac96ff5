/*
 * Manages the settings flag that marks the operation manual card as recommended, and pushes the
 * card when the flag reads 1. NfcStateReceiver calls recommendIfNeeded when the NFC adapter turns
 * on, and that call moves the flag from 0 to 1. SettingsContentObserver re-reads the flag on each
 * change and, when it is 1, submits an OperationTask to the helper's executor. The receiver and
 * observer instances are kept in the public contextHolder and settingsObserver fields. This object
 * does not register them itself.
 */
package app.operation2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.nfc.NfcAdapter.ACTION_ADAPTER_STATE_CHANGED
import android.nfc.NfcAdapter.EXTRA_ADAPTER_STATE
import android.nfc.NfcAdapter.STATE_OFF
import android.nfc.NfcAdapter.STATE_ON
import android.os.Handler
import android.util.Log
import app.logging.ServiceLogger
import app.operation.OperationManualHelper
import app.operation.OperationTask
import di.definition.DefinitionException
import kotlin.jvm.internal.Ref
import nfc.settings.NearInteractionSettings

/**
 * 操作说明小卡
 */
object OperationManualCardManager {

    /**
     * Resolved on first access. A failed resolve throws DefinitionException, and lazy retries it
     * on the next access.
     */
    private val context: Context by lazy {
        app.di3.ServiceContainer.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    var settingsObserver: SettingsContentObserver? = null

    /**
     * Reads the setting once for the log and again for the decision. Only a stored 0 is changed to
     * 1, and any other value is left alone.
     */
    fun recommendIfNeeded() {
        ServiceLogger.logInfo(
            "OperationManualCardManager",
            "recommend : ${
                NearInteractionSettings.getSettingValue(
                    context,
                    0,
                    "operation_manual_recommended_settings"
                )
            }"
        )
        val recommendValue = NearInteractionSettings.getSettingValue(
            context,
            0,
            "operation_manual_recommended_settings"
        )
        if (recommendValue == 0) {
            NearInteractionSettings.setSettingValue(
                context,
                1,
                "operation_manual_recommended_settings"
            )
        }
    }

    /**
     * Acts only when ACTION_ADAPTER_STATE_CHANGED reports STATE_ON. A missing state extra counts
     * as STATE_OFF, and other actions are ignored.
     */
    class NfcStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ServiceLogger.logVerbose("OperationManualCardManager", "onReceive, action=${intent?.action}")

            when (intent?.action) {
                ACTION_ADAPTER_STATE_CHANGED -> {
                    val state = intent.getIntExtra(EXTRA_ADAPTER_STATE, STATE_OFF)
                    if (state == STATE_ON) {
                        ServiceLogger.logVerbose("OperationManualCardManager", "recommend cause nfc open ")
                        recommendIfNeeded()
                    }
                }
                else -> {}
            }
        }
    }

    var contextHolder: NfcStateReceiver? = null

    class SettingsContentObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Uses the object's lazy context, not a parameter. Every notification that finds the value
         * at 1 submits another task.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val switchStatus = NearInteractionSettings.getSettingValue(
                context,
                0,
                "operation_manual_recommended_settings"
            )
            if (switchStatus == 1) {
                ServiceLogger.logInfo("SettingsContentObserver", "card has recommend")

                // Push the card on the helper's executor
                val cardContext: Context? = context
                if (cardContext != null) {
                    // A mutable box handed to the task, set to true before submission.
                    val pushFlag = Ref.BooleanRef()
                    pushFlag.element = true
                    // Reading executorLazy.value creates the helper's executor on first use.
                    OperationManualHelper.executorLazy.value.execute(OperationTask("FZTJ0019", cardContext, 0, pushFlag))
                } else {
                    Log.i("OperationManualHelper", "context or tag is empty")
                }
            }
            // Logged for every change, whether or not a card was pushed.
            ServiceLogger.logInfo("SettingsContentObserver", "SettingsContentObserver onChange:$selfChange" + "switchStatus :" + switchStatus)

        }
    }

}
