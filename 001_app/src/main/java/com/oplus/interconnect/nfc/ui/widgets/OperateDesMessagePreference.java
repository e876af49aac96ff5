/*
 * A settings row that shows one bottom description message in a text view and lets that view
 * handle taps on links. On each bind it looks up the message view and sets the text only if the
 * layout has that view.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.interconnect.service.R;

import app.logging.ServiceLogger;

public class OperateDesMessagePreference extends COUIPreference {
    private static final String TAG = "OperateDesMessagePreference";
    public final Context context;
    public TextView desMessageView;

    public OperateDesMessagePreference(Context context) {
        super(context);
        this.context = context;
    }

    public OperateDesMessagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ServiceLogger.logVerbose(TAG, "onBindViewHolder");
        super.onBindViewHolder(holder);
        desMessageView = (TextView) holder.findViewById(R.ViewIds.des_message);
        String desContent = context.getString(com.oplus.peldato.appcore.R.string.operate_des_bottom_message);
        // A layout without this view is tolerated: nothing is set, and the field is left null.
        if (desMessageView != null) {
            // LinkMovementMethod lets link spans in the text respond to touch.
            desMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            desMessageView.setText(desContent);
        }
    }
}
