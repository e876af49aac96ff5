/*
 * A settings row that inflates its own NFC layout, shows a title string from the shared app
 * resources and attaches a click listener to an "open" text view. Every constructor stores the
 * context and calls init, so the layout resource is set before the list first binds the row. Each
 * bind looks up the two text views again and fills them.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.interconnect.service.R;

import app.logging.ServiceLogger;
import listener.OpenClickListener;

public class NfcPreference extends COUIPreference {
    private static final String TAG = "NfcPreference";
    public final Context context;

    public NfcPreference(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public NfcPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public NfcPreference(Context context, AttributeSet attrs, int defStyleAttr, String value) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Called from every constructor. The layout set here must contain the title and open view ids
     * that initView looks up, or the setText and setOnClickListener calls fail on a null view.
     */
    public final void init(Context context) {
        ServiceLogger.logVerbose(TAG, "init, " + context);
        setLayoutResource(R.layout.nfc_preference);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ServiceLogger.logVerbose(TAG, "onBindViewHolder");
        super.onBindViewHolder(holder);
        initView(holder.itemView);
    }

    private void initView(View rootView) {
        ServiceLogger.logVerbose(TAG, "initView");
        // The title is resolved through the stored context on each bind rather than once at
        // construction.
        TextView mTitleTv = rootView.findViewById(R.ViewIds.tv_nfc_title);
        mTitleTv.setText(context.getString(com.oplus.peldato.appcore.R.string.nfc_connect_setting_nfc_switch_des_new));

        TextView mOpenTv = rootView.findViewById(R.ViewIds.tv_nfc_open);
        mOpenTv.setOnClickListener(new OpenClickListener());
    }
}
