/*
 * The page shown while a connection is in progress. It loads the device image in its constructor
 * from the static DeviceImageUtils.connectViewData, so the image is only loaded if that data was
 * stored before this view was built. It then sets up a single button whose ConnectingClickListener
 * hides the dialog through the callback set by setConnectingPageCallback.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.model.ConnectViewData;

import app.button.layout.ButtonLineTracker;
import app.device6.DeviceImageUtils;

public class ConnectingView extends ConstraintLayout {
    public final COUIButton backgroundConnectButton;
    /**
     * Must be set before the button is tapped, because the listener casts it without checking for
     * null.
     */
    public ConnectingCallback callback;

    public ConnectingView(Context context) {
        this(context, null);
    }

    public ConnectingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConnectingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.connecting_page, this);
        ImageView connectingImageView = findViewById(R.id.connecting_img);
        // The static field is read only once, here; when it is null the image view keeps its
        // layout default.
        ConnectViewData connectViewData = DeviceImageUtils.connectViewData;
        if (connectViewData != null) {
            DeviceImageUtils.loadDeviceImage(connectingImageView, connectViewData, context.getPackageName());
        }
        backgroundConnectButton = findViewById(R.id.background_connect_btn);
        DeviceImageUtils.applyButtonMargins(context, backgroundConnectButton);
        backgroundConnectButton.setOnClickListener(new ConnectingClickListener(this));
        ButtonLineTracker buttonLineTracker = new ButtonLineTracker();
        buttonLineTracker.attachButton(backgroundConnectButton);
        // Long labels can wrap onto a second line instead of being cut off.
        backgroundConnectButton.setMaxLines(2);
        if (backgroundConnectButton != null) {
            backgroundConnectButton.e();
        }
    }

    public void setConnectingPageCallback(ConnectingCallback connectingPageCallback) {
        this.callback = connectingPageCallback;
    }

    public interface ConnectingCallback {
    }
}
