/*
 * A preference row with its own layout, set in the constructor through init before any bind. Each
 * bind stores the bound item view in boundView and passes it to initView, which only logs.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

import logging.Logger;

/**
 * NfcNearUnlockPreference
 * <p>
 */
public class NfcNearUnlockPreference extends COUIPreference {
    private Context context;

    private View boundView;

    public NfcNearUnlockPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.init(context);
    }

    private void init(Context context) {
        Logger.debug("NfcNearUnlockPreference", "init, " + context);
        this.setLayoutResource(2131493091);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        Logger.debug("NfcNearUnlockPreference", "onBindViewHolder");
        super.onBindViewHolder(holder);
        // Overwritten on every bind, so it refers to the row view bound most recently.
        this.boundView = holder.itemView;
        this.initView(this.boundView);
    }

    private void initView(View view) {
        Logger.debug("NfcNearUnlockPreference", "initView");
    }
}
