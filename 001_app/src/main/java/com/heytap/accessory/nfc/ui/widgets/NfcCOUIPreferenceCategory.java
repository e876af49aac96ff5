/*
 * Caches the title view at each bind and recolors it from one of two theme color attributes
 * whenever the enabled state is set. This makes the category title look enabled or disabled.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;

import theme.ThemeColorUtils;

/**
 * Preference category whose title color follows the enabled state.
 */
public class NfcCOUIPreferenceCategory extends COUIPreferenceCategory {
    private Context context;
    private TextView titleView;

    public NfcCOUIPreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Replaced on every bind, so later setEnabled calls color the row bound most recently.
        titleView = (TextView) holder.findViewById(android.R.id.title);
    }

    @Override
    public void setEnabled(boolean paramBoolean) {
        super.setEnabled(paramBoolean);
        updateTextColor(paramBoolean);
    }

    private void updateTextColor(boolean paramBoolean) {
        // Before the first bind there is no title view, so the call only changes the enabled
        // state.
        if (titleView == null) {
            return;
        }
        int color;
        if (paramBoolean) {
            color = ThemeColorUtils.getColor(context, 2130969022);
        } else {
            color = ThemeColorUtils.getColor(context, 2130969008);
        }

        titleView.setTextColor(color);
    }
}
