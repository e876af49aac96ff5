/*
 * Builds the description text when the preference is bound, using string resources and choosing
 * lines by NFC support, tablet and foldable flags and the device brand. It then puts the text in
 * the bound text view. When NFC is supported on a non-tablet device, a phrase inside the text
 * becomes a tappable span that opens a support page through NfcFeatureUtils.openUrl. In the other
 * cases the text is set as plain text.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

import logging.Logger;

import span.ClickableLinkSpan;

import state.NfcState;

import utils.NfcFeatureUtils;

/**
 * DesMessagePreference
 */

public class DesMessagePreference extends COUIPreference {
    private TextView textView;
    /**
     * Kept from the constructor so that string lookups at bind time and the link's click handler
     * use the same context.
     */
    private Context context = null;

    public DesMessagePreference(Context context) {
        super(context);
        this.context = context;
    }

    public DesMessagePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder paramPreferenceViewHolder) {
        Logger.debug("DownloadMessagePreference", "onBindViewHolder");
        super.onBindViewHolder(paramPreferenceViewHolder);
        // This may be null if the bound layout lacks this id, and both places that set text check
        // for that.
        textView = (TextView) paramPreferenceViewHolder.findViewById(2131296504);
        String nfcName = context.getString(2131755373);
        if (NfcFeatureUtils.useAlternateNfcName()) {
            nfcName = context.getString(2131755372);
        }
        // 可点击链接的文字
        String str = context.getString(2131755359);

        // The default text is a line formatted with the NFC name plus a second line. The supported
        // branch below replaces the builder rather than appending to it.
        String str2 = context.getString(2131755355);
        str2 = String.format(str2, nfcName);
        StringBuilder localStringBuilder = new StringBuilder(str2);
        str2 = context.getString(2131755367);
        localStringBuilder.append("\n");
        localStringBuilder.append(str2);
        if (NfcState.isSupported()) {
            str2 = context.getString(2131755358);
            str2 = String.format(str2, str);
            localStringBuilder = new StringBuilder(str2);
            // On tablets the first line is formatted with the NFC name instead of the link phrase.
            if (NfcFeatureUtils.isPadDevice()) {
                str2 = context.getString(2131755357);
                str2 = String.format(str2, nfcName);
                localStringBuilder = new StringBuilder(str2);
            }
            localStringBuilder.append("\n");
            str2 = context.getString(2131755369);
            localStringBuilder.append(str2);
        }
        // At most one device line follows. Tablets add one only when they are not foldable, while
        // other devices pick one of three lines by Build.BRAND, compared ignoring case.
        if (NfcFeatureUtils.isPadDevice()) {
            if (!NfcFeatureUtils.isFoldDevice()) {
                str2 = context.getString(2131755362);
                localStringBuilder.append("\n");
                localStringBuilder.append(str2);
            }
        } else {
            // 按手机品牌显示不同的提示
            if (Build.BRAND.equalsIgnoreCase("OnePlus")) {
                str2 = context.getString(2131755363);
                localStringBuilder.append("\n");
                localStringBuilder.append(str2);
            } else if (Build.BRAND.equalsIgnoreCase("RealMe")) {
                str2 = context.getString(2131755365);
                localStringBuilder.append("\n");
                localStringBuilder.append(str2);
            } else {
                str2 = context.getString(2131755364);
                localStringBuilder.append("\n");
                localStringBuilder.append(str2);
            }
        }
        // Four trailing line breaks end the text in both the plain and the linked forms.
        localStringBuilder.append("\n");
        localStringBuilder.append("\n");
        localStringBuilder.append("\n");
        localStringBuilder.append("\n");
        if ((NfcState.isSupported()) && (!NfcFeatureUtils.isPadDevice())) {
            if (localStringBuilder.indexOf(str) >= 0) {
                SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(localStringBuilder);
                ClickableLinkSpan localClickableLinkSpan = new ClickableLinkSpan(context);
                // The span covers the first occurrence of the phrase. For example, a phrase of
                // length 6 found at index 20 spans 20 to 26. Flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                localSpannableStringBuilder.setSpan(localClickableLinkSpan, localStringBuilder.indexOf(str), localStringBuilder.indexOf(str) + str.length(), 33);
                localClickableLinkSpan.setLinkClickListener(new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick() {
                        NfcFeatureUtils.openUrl(DesMessagePreference.this.context, "https://support.example/cn/answer/?aid=2177488");
                    }
                });
                if (textView != null) {
                    // LinkMovementMethod routes taps in the text view to the clickable span;
                    // without it the link would not respond.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(localSpannableStringBuilder);
                }
            }
            // Returns so that the plain-text assignment below does not overwrite the spanned text.
            return;
        }
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(localStringBuilder);

        }
    }
}
