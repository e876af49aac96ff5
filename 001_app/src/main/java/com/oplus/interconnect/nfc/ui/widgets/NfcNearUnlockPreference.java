/*
 * Preference that only sets its own layout resource at construction and logs when it is created
 * and each time it is bound. All view binding is left to the base class.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import app.logging.ServiceLogger;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.interconnect.service.R;

public class NfcNearUnlockPreference extends COUIPreference {
    public NfcNearUnlockPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ServiceLogger.logVerbose("NfcNearUnlockPreference", "init, " + context);
        // The layout must be set here, in the constructor, before the preference is first bound.
        setLayoutResource(R.layout.nfc_near_unlock_preference);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        ServiceLogger.logVerbose("NfcNearUnlockPreference", "onBindViewHolder");
        super.onBindViewHolder(viewHolder);
        ServiceLogger.logVerbose("NfcNearUnlockPreference", "initView");
    }
}
