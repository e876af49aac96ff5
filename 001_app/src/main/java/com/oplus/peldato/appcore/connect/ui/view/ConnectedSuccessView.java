/*
 * The page shown after a successful connection. It inflates its layout and loads the device image
 * from the ConnectViewData that AllowConnectView stored in DeviceImageUtils.connectViewData. It
 * wires its single button to ConnectedSuccessClickListener, which closes the dialog through the
 * callback set by setConnectedSuccessPageCallback. Because the image data is read in the
 * constructor, the image is only loaded if the data was stored before this view was built.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.model.ConnectViewData;

import app.button.layout.ButtonLineTracker;
import app.device6.DeviceImageUtils;

public class ConnectedSuccessView extends ConstraintLayout {
    public final COUIButton successButton;
    /**
     * Must be set before the button is tapped, because the listener casts it without checking for
     * null.
     */
    public ConnectedSuccessCallback callback;

    public ConnectedSuccessView(Context context) {
        this(context, null);
    }

    public ConnectedSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectedSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConnectedSuccessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.connect_success_page, this);
        // The static field is read only once, here; a later change to it does not refresh the
        // image.
        ConnectViewData deviceInfoWrapper = DeviceImageUtils.connectViewData;
        ImageView phoneImageView = findViewById(R.id.success_connect_phone_img);
        // When nothing was stored, the image view keeps whatever its layout defines.
        if (deviceInfoWrapper != null) {
            DeviceImageUtils.loadDeviceImage(phoneImageView, deviceInfoWrapper, context.getPackageName());
        }
        successButton = findViewById(R.id.success_connect_btn);
        DeviceImageUtils.applyButtonMargins(context, successButton);
        successButton.setOnClickListener(new ConnectedSuccessClickListener(this));
        ButtonLineTracker buttonLineTracker = new ButtonLineTracker();
        buttonLineTracker.attachButton(successButton);
        // Long labels can wrap onto a second line instead of being cut off.
        successButton.setMaxLines(2);
        if (successButton != null) {
            successButton.e();
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setConnectedSuccessPageCallback(ConnectedSuccessCallback connectedSuccessPageCallback) {
        this.callback = connectedSuccessPageCallback;
    }

    public interface ConnectedSuccessCallback {
    }
}
