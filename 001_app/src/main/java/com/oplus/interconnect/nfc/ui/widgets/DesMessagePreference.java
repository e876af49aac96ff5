/*
 * Preference that builds its description text from a format string on each bind and makes part of
 * that text clickable. The three format arguments are an OS name chosen by a brand and region
 * check, a connect name from NfcUtil, and a switch title. The first occurrence of the switch title
 * in the result is wrapped in a LinkSpan, and its listener is assigned after the span is attached.
 * If the layout has no des_message view, nothing is set beyond the base bind.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import app.dialog.callback.NfcSettingsCallback;
import app.dialog3.NfcUtil;
import app.logging.ServiceLogger;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.interconnect.service.R;

import span.LinkSpan;

public class DesMessagePreference extends COUIPreference {
    public final Context context;
    public NfcSettingsCallback linkListener;
    public TextView messageView;

    public DesMessagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DesMessagePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        ServiceLogger.logVerbose("DesMessagePreference", "onBindViewHolder");
        super.onBindViewHolder(viewHolder);
        TextView textView = (TextView) viewHolder.findViewById(R.ViewIds.des_message);
        this.messageView = textView;
        String des = this.context.getString(com.oplus.peldato.appcore.R.string.support_scene_des_new);
        if (textView != null) {
            // Without LinkMovementMethod, the clickable span would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView targetView = this.messageView;
            String switchTitle = this.context.getString(com.oplus.peldato.appcore.R.string.operate_des_switch_title);
            String osName = this.context.getString(com.oplus.peldato.appcore.R.string.nfc_setting_os_oppo);
            // The OnePlus OS name is used only when the brand matches (ignoring case) and
            // NfcUtil.isForeignRegion() is true. Otherwise the default OS name stays.
            if (Build.BRAND.equalsIgnoreCase("OnePlus") && NfcUtil.isForeignRegion()) {
                osName = this.context.getString(com.oplus.peldato.appcore.R.string.nfc_setting_os_one_plus);
            }
            // The format string must take its three arguments in this order: OS name, connect
            // name, switch title.
            String firstMessage = String.format(des, new Object[]{osName, NfcUtil.getConnectName(this.context), switchTitle});
            SpannableStringBuilder firstSp = new SpannableStringBuilder(firstMessage);
            LinkSpan linkSpan = new LinkSpan(this.context);
            // The span covers only the first occurrence of the switch title. If the title did not
            // appear in the formatted text, start would be -1 and setSpan would throw.
            int start = firstMessage.indexOf(switchTitle);
            firstSp.setSpan(linkSpan, start, switchTitle.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkSpan.listener = new androidx.activity.result.PanelLinkClickListener(this, 1);
            targetView.setText(firstSp);
        }
    }
}
