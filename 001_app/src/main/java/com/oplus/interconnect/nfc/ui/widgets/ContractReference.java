/*
 * Preference row that binds a fixed card for one support scene. After the base bind, it finds the
 * background, icon, title and description views by id and fills them with this scene's drawable,
 * mipmap icon and two strings from the stored context. Every bind replaces the stored view
 * references, so they follow whichever holder was bound last.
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

public class ContractReference extends COUIPreference {
    public final Context context;
    public ImageView iconView;
    public ImageView imageBgView;
    public TextView titleView;
    public TextView descriptionView;

    public ContractReference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ContractReference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        ServiceLogger.logVerbose("ContractReference", "onBindViewHolder");
        super.onBindViewHolder(viewHolder);
        // The layout bound here must provide image_bg, icon, name and description. A lookup that
        // returns null makes the matching setter below throw, and these lookups rely on the base
        // bind having run first.
        this.imageBgView = (ImageView) viewHolder.findViewById(R.id.image_bg);
        this.iconView = (ImageView) viewHolder.findViewById(R.id.icon);
        this.titleView = (TextView) viewHolder.findViewById(R.id.name);
        this.descriptionView = (TextView) viewHolder.findViewById(R.id.description);
        this.imageBgView.setImageResource(R.drawable.support_scene_contract_bg);
        this.iconView.setImageResource(R.mipmap.support_scene_contract_icon);
        this.titleView.setText(this.context.getString(R.string.support_scene_contact_title));
        this.descriptionView.setText(this.context.getString(R.string.support_scene_contact_des));
    }
}
