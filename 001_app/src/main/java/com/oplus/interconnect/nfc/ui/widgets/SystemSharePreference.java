/*
 * A settings row for the system share scene. On each bind it finds a background image, an icon, a
 * name and a description in the bound layout and fills each from fixed resources. It has the same
 * steps as the other scene rows in this package and differs only in the drawable, mipmap and
 * strings it uses.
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

public class SystemSharePreference extends COUIPreference {
    private static final String TAG = "SystemSharePreference";
    public final Context context;
    public ImageView backgroundView;
    public ImageView iconView;
    public TextView nameView;
    public TextView descriptionView;

    /**
     * The constructors only keep the context, which each bind uses to resolve the two strings.
     */
    public SystemSharePreference(Context context) {
        super(context);
        this.context = context;
    }

    public SystemSharePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ServiceLogger.logVerbose(TAG, "onBindViewHolder");
        super.onBindViewHolder(holder);
        // Each lookup expects its id in the bound layout. The view fields are replaced on every
        // bind and keep the most recent views.
        backgroundView = (ImageView) holder.findViewById(R.id.image_bg);
        iconView = (ImageView) holder.findViewById(R.id.icon);
        nameView = (TextView) holder.findViewById(R.id.name);
        descriptionView = (TextView) holder.findViewById(R.id.description);

        backgroundView.setImageResource(R.drawable.support_scene_system_share_bg);
        iconView.setImageResource(R.mipmap.support_scene_system_share_icon);
        nameView.setText(context.getString(R.string.support_scene_system_share_title));
        descriptionView.setText(context.getString(R.string.support_scene_system_share_des));
    }
}
