/*
 * Preference row that fills a fixed card layout each time it is bound. It looks up four views by
 * id in the bound holder and sets a background drawable, an icon, a title and a description for
 * one support scene. The context from the constructor supplies both strings. The view fields are
 * overwritten on every bind, so they refer to the holder bound most recently.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.appcore.R;

import app.logging.ServiceLogger;

public class AlipaySharePreference extends COUIPreference {
    public final Context context;
    public ImageView imageBgView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;

    public AlipaySharePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AlipaySharePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        ServiceLogger.logVerbose("AlipaySharePreference", "onBindViewHolder");
        super.onBindViewHolder(viewHolder);
        // These lookups must come after super.onBindViewHolder. The layout must contain all four
        // ids, because a missing id yields null and the setter call for that view then throws.
        this.imageBgView = (ImageView) viewHolder.findViewById(R.id.image_bg);
        this.iconView = (ImageView) viewHolder.findViewById(R.id.icon);
        this.titleView = (TextView) viewHolder.findViewById(R.id.name);
        this.descriptionView = (TextView) viewHolder.findViewById(R.id.description);
        this.imageBgView.setImageResource(R.drawable.support_scene_alipay_bg);
        this.iconView.setImageResource(R.mipmap.support_scene_alipay_icon);
        this.titleView.setText(this.context.getString(R.string.support_scene_zfb_title));
        this.descriptionView.setText(this.context.getString(R.string.support_scene_zfb_des_not_iphone));
    }
}
