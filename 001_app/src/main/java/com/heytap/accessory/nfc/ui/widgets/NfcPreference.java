/*
 * A preference row with its own layout, whose bound view is filled in on every bind. It gets a
 * title made by formatting one string resource with another, and an entry view whose click calls
 * NfcSettingsLauncher.launch with the state from NfcState.get(). Each constructor sets the layout
 * through init before any bind, and setActionHandler only stores the handler it is given.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

import action.NfcActionHandler;

import logging.Logger;

import state.NfcState;

import utils.NfcSettingsLauncher;

/**
 * NfcPreference
 * <p>
 */

public class NfcPreference extends COUIPreference {
    private Context context;
    private View boundView;
    private NfcActionHandler actionHandler;

    public NfcPreference(Context context) {
        super(context);
        this.context = context;
        this.init(context);
    }

    public NfcPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.init(context);
    }

    public NfcPreference(Context context, AttributeSet attributeSet, int defStyleAttr, String key) {
        super(context, attributeSet);
        this.context = context;
        this.init(context);
    }

    private void init(Context context) {
        Logger.debug("NfcPreference", "init, " + context);
        this.setLayoutResource(2131493092);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        Logger.debug("NfcPreference", "onBindViewHolder");
        super.onBindViewHolder(preferenceViewHolder);
        // initView runs on each bind, so a recycled row gets its title text and click listener set
        // again.
        this.boundView = preferenceViewHolder.itemView;
        this.initView(this.boundView);
    }

    public void setActionHandler(NfcActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void initView(View paramView) {
        Logger.debug("NfcPreference", "initView");

        // The first resource is used as the format pattern and the second as its argument.
        String nfcStr = String.format(context.getString(2131755340), context.getString(2131755352));
        // The layout must contain both ids; otherwise findViewById returns null and setText would
        // throw.
        TextView nfcTitle = paramView.findViewById(2131296973);
        nfcTitle.setText(nfcStr);

        TextView nfcEnter = paramView.findViewById(2131296972);
        nfcEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The state is read when the view is clicked, not when it is bound.
                NfcSettingsLauncher.launch(NfcState.get());
            }
        });
    }
}
