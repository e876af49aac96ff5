/*
 * Category header that keeps the title view from its latest bind. When the enabled state changes,
 * it recolors that title with the theme's second neutral color if enabled and the disabled neutral
 * color otherwise.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.support.appcompat.R;

import theme.ThemeColorUtil;

public class NfcCOUIPreferenceCategory extends COUIPreferenceCategory {
    public final Context context;
    public TextView titleView;

    public NfcCOUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        this.titleView = (TextView) viewHolder.findViewById(android.R.id.title);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // setEnabled can run before any bind, while titleView is still null, and then only the
        // base state changes. onBindViewHolder does not reapply this color, so it depends on the
        // order of calls.
        TextView titleView = this.titleView;
        if (titleView != null) {
            if (enabled) {
                titleView.setTextColor(ThemeColorUtil.getThemeColor(R.attr.couiColorSecondNeutral, this.context));
            } else {
                titleView.setTextColor(ThemeColorUtil.getThemeColor(R.attr.couiColorDisabledNeutral, this.context));
            }
        }
    }
}
