/*
 * A settings row for a photo, document and file scene. On each bind it fills a background and an
 * icon, a title combined from three strings, and a brand-dependent description. The description
 * starts from a default string and is replaced only when the device brand matches one of the two
 * case labels.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.os.Build;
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

public class PhotoReference extends COUIPreference {
    private static final String TAG = "PhotoReference";

    public final Context context;
    public ImageView backgroundView;
    public ImageView iconView;
    public TextView nameView;
    public TextView descriptionView;

    public PhotoReference(Context context) {
        super(context);
        this.context = context;
    }

    public PhotoReference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ServiceLogger.logVerbose(TAG, "onBindViewHolder");
        super.onBindViewHolder(holder);
        // The bound layout must supply all four ids, or the setters below throw on a null view.
        backgroundView = (ImageView) holder.findViewById(R.id.image_bg);
        iconView = (ImageView) holder.findViewById(R.id.icon);
        nameView = (TextView) holder.findViewById(R.id.name);
        descriptionView = (TextView) holder.findViewById(R.id.description);

        backgroundView.setImageResource(R.drawable.support_scene_photo_bg);
        iconView.setImageResource(R.mipmap.support_scene_photo_icon);
        String photoTitle = context.getString(R.string.support_scene_photo_title);
        // The three titles are joined with "/" and no spaces. For titles A, B and C the result is
        // "A/B/C".
        StringBuilder nameBuilder = new StringBuilder(photoTitle).append("/");
        nameBuilder.append(context.getString(R.string.support_scene_doc_title))
                   .append("/")
                   .append(context.getString(R.string.support_scene_file_manager_title));

        nameView.setText(nameBuilder.toString());
        // This default is kept for every brand that matches neither case below.
        String photoDes = context.getString(R.string.support_scene_photo_des_oppo_new);
        // Build.BRAND is lowercased first, so a brand reported with capitals still matches its
        // lowercase label. The lowercasing uses the default locale.
        switch (Build.BRAND.toLowerCase()) {
            case "realme":
                photoDes = context.getString(R.string.support_scene_photo_des_realme_new);
                break;
            case "oneplus":
                photoDes = context.getString(R.string.support_scene_photo_des_oneplus_new);
                break;
            default:
                break;
        }
        descriptionView.setText(photoDes);
    }
}
