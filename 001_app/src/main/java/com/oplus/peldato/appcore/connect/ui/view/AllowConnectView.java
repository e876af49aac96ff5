/*
 * A page that asks the user whether to allow a connection from a peer device. The constructor
 * inflates the layout, finds the buttons, texts and image, and wires the two buttons to
 * AllowCancelClickListener and AllowClickListener, which read the public allowPageCallback and
 * deviceInfo fields back from this view. setDeviceInfoWrapper fills the texts and image from a
 * ConnectViewData and also stores it in DeviceImageUtils.connectViewData, where the connecting and
 * success pages read it in their constructors. showCountdown rewrites the cancel button label with
 * a remaining count.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.model.ConnectViewData;

import log2.UiLog;
import app.device6.DeviceImageUtils;

public class AllowConnectView extends ConstraintLayout {
    private static final String TAG = "AllowConnectView";
    public final COUIButton cancelButton;
    public final COUIButton allowButton;
    public final TextView phoneNameView;
    public final TextView cellularTipView;
    public final ImageView phoneImageView;
    public final Context context;
    /**
     * Set through setAllowPageCallback. Both listeners cast it to AllowConnectState, so it must be
     * set before any tap.
     */
    public AllowConnectCallback allowPageCallback;
    /**
     * Remains null until setDeviceInfoWrapper receives a non-null argument; both listeners check
     * it for null.
     */
    public ConnectViewData deviceInfo;

    public AllowConnectView(Context context) {
        this(context, null);
    }

    public AllowConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllowConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here with zero defaults. Inflating with this as the
     * parent makes the layout's views children of this view, so the findViewById calls below can
     * locate them.
     */
    public AllowConnectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.allow_connect_page, this);
        cancelButton = findViewById(R.id.cancel_btn);
        allowButton = findViewById(R.id.allow_connect_btn);
        phoneNameView = findViewById(R.id.phone_name);
        cellularTipView = findViewById(R.id.cellular_tip);
        phoneImageView = findViewById(R.id.phone_img);
        cancelButton.setOnClickListener(new AllowCancelClickListener(this));
        allowButton.setOnClickListener(new AllowClickListener(this));
        // Long localized labels can wrap onto a second line instead of being cut off at one.
        cancelButton.setMaxLines(2);
        allowButton.setMaxLines(2);
        if (cancelButton != null) {
            cancelButton.e();
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setAllowPageCallback(AllowConnectCallback allowPageCallback) {
        this.allowPageCallback = allowPageCallback;
    }

    /**
     * A null argument is ignored, and any earlier data stays in place.
     */
    public void setDeviceInfoWrapper(ConnectViewData deviceInfoWrapper) {
        if (deviceInfoWrapper != null) {
            this.deviceInfo = deviceInfoWrapper;
            // The data is stored statically so the ConnectingView and ConnectedSuccessView
            // constructors can later load the same device image.
            DeviceImageUtils.connectViewData = deviceInfoWrapper;
            // A null or empty name is shown as the literal text "null" inside the tip strings.
            String deviceName = "null";
            if (!TextUtils.isEmpty(deviceInfoWrapper.deviceName)) {
                deviceName = deviceInfoWrapper.deviceName;
            }
            String connectedDeviceName = "null";
            if (!TextUtils.isEmpty(deviceInfoWrapper.connectedDeviceName)) {
                connectedDeviceName = deviceInfoWrapper.connectedDeviceName;
            }
            // The log prints the raw connectedDeviceName, not the "null" fallback used in the tip.
            UiLog.d(TAG, "peerDeviceName : " + deviceName + ", connectedDeviceName : "
                    + deviceInfoWrapper.connectedDeviceName
                    + ", isDisconnectPrevious" + deviceInfoWrapper.isDisconnectPrevious
                    + ", isCellularNetwork : " + deviceInfoWrapper.isCellularNetwork);
            String connectTip =
                    context.getResources().getString(R.string.allow_connect_tip, deviceName);
            String disconnectTip = context.getResources()
                    .getString(R.string.allow_dialog_disconnect_previous, connectedDeviceName);
            DeviceImageUtils.loadDeviceImage(phoneImageView, deviceInfoWrapper,
                    context.getPackageName());
            phoneNameView.setText(connectTip);
            // The cellular case takes priority. When both flags are true, only visibility changes,
            // the tip keeps its layout text, and neither the disconnect tip nor the new button
            // label is applied.
            if (deviceInfo.isCellularNetwork) {
                cellularTipView.setVisibility(VISIBLE);
            } else if (deviceInfo.isDisconnectPrevious) {
                cellularTipView.setVisibility(VISIBLE);
                cellularTipView.setText(disconnectTip);
                // The allow button is relabelled only in the disconnect-previous case; in other
                // cases it keeps the label from the layout.
                allowButton.setText(context.getResources().getString(R.string.oaf_discovery_connect));
            } else {
                cellularTipView.setVisibility(GONE);
            }
        }
    }

    /**
     * Each call replaces the whole cancel label with time formatted into it, so repeated calls
     * with falling values such as 5, 4, 3 show a countdown.
     */
    public final void showCountdown(int time) {
        UiLog.d(TAG, "showCountdown " + time);
        String cancelTip = context.getString(R.string.allow_connect_cancel, time);
        cancelButton.setText(cancelTip);
    }

    /**
     * A marker interface with no methods; the listeners depend on the concrete state class behind
     * it.
     */
    public interface AllowConnectCallback {
    }
}
