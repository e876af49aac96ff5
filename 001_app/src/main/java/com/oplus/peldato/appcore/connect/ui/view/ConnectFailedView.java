/*
 * The page shown when a connection attempt fails. The constructor formats a retry phrase into a
 * longer tip and marks that phrase with a color span and a clickable
 * ConnectFailedScanClickListener span. The tip is hidden unless DeviceInfoUtil.isPad() returns
 * true. The cancel button gets ConnectFailedCancelClickListener. Both listeners read the public
 * callback field, which setConnectFailedPageCallback sets, and both do nothing while it is null.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.peldato.appcore.R;

import app.button.layout.ButtonLineTracker;
import app.device6.DeviceImageUtils;
import app.device6.DeviceInfoUtil;

public class ConnectFailedView extends ConstraintLayout {
    public final COUIButton failedCancelButton;
    public final TextView retryConnectTipView;
    /**
     * Null until setConnectFailedPageCallback is called; both listeners check it before casting.
     */
    public ConnectFailedCallback callback;

    public ConnectFailedView(Context context) {
        this(context, null);
    }

    public ConnectFailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConnectFailedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.connect_failed_page, this);
        retryConnectTipView = findViewById(R.id.retry_connect_tip);
        String retryConnectTip = context.getString(R.string.reScan_connect_tip);
        // The phrase is formatted into the full tip so indexOf can find where it sits and the
        // spans can cover exactly that part.
        String completeTitleTip = context.getString(R.string.connect_failed_tip, retryConnectTip);
        ConnectFailedScanClickListener clickListener = new ConnectFailedScanClickListener(this, context);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getColor(R.color.help_color));
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(completeTitleTip);
        // The range covers the first occurrence, from its start up to start plus length. For
        // example, a phrase of length 6 found at index 12 spans 12 to 18. If the formatted tip
        // lacks the phrase, indexOf returns -1 and setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(clickListener, completeTitleTip.indexOf(retryConnectTip),
                completeTitleTip.indexOf(retryConnectTip) + retryConnectTip.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span uses the same range, so the colored text matches the clickable text
        // exactly.
        spannableStringBuilder.setSpan(foregroundColorSpan, completeTitleTip.indexOf(retryConnectTip),
                completeTitleTip.indexOf(retryConnectTip) + retryConnectTip.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (retryConnectTipView != null) {
            // Without LinkMovementMethod, taps on the clickable span are not delivered to it.
            retryConnectTipView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight removes the tinted background that would otherwise appear
            // behind the link while it is pressed.
            retryConnectTipView.setHighlightColor(
                    ContextCompat.getColor(context, android.R.color.transparent));
            retryConnectTipView.setText(spannableStringBuilder);
            // The spanned text is still set on other devices; it is only hidden.
            if (!DeviceInfoUtil.isPad()) {
                retryConnectTipView.setVisibility(GONE);
            }
        }
        failedCancelButton = findViewById(R.id.failed_cancel_btn);
        DeviceImageUtils.applyButtonMargins(context, failedCancelButton);
        failedCancelButton.setOnClickListener(new ConnectFailedCancelClickListener(this));
        ButtonLineTracker buttonLineTracker = new ButtonLineTracker();
        buttonLineTracker.attachButton(failedCancelButton);
        // Long labels can wrap onto a second line instead of being cut off.
        failedCancelButton.setMaxLines(2);
        if (failedCancelButton != null) {
            failedCancelButton.e();
        }
    }

    public void setConnectFailedPageCallback(ConnectFailedCallback connectFailedPageCallback) {
        this.callback = connectFailedPageCallback;
    }

    public interface ConnectFailedCallback {
    }
}
