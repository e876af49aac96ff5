/*
 * Presents a permission request as a non-draggable bottom sheet and turns the user's choice into a
 * grant or deny on PermissionManager. onCreate applies the theme and styling, reads start_type,
 * tells ScanController a request is in progress, makes the window edge to edge, and ties the
 * screen orientation to the fold state before building the sheet. Dismissal goes through
 * dismissSheet, which also notifies observers of the switch provider URI. The sheet's dismiss
 * listener finishes the activity, and onStop dismisses the sheet, so leaving the screen also
 * closes the request. With start_type 1, a grant additionally starts ScanService.
 */
package com.heytap.accessory.security.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.statement.COUIFullPageStatement;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.heytap.accessory.discovery.base.DialogCloseBaseActivity;
import com.heytap.accessory.discovery.scan.ScanService;
import com.heytap.accessory.discovery.scan.controller.ScanController;

import app.ContextProvider;

import image.BitmapUtils;

import logging.LogUtils;

import ui.ActivityStyleHelper;

public class GrantPermissionActivity extends DialogCloseBaseActivity {

    /**
     * Filled from the "start_type" extra, with 0 as the default. The value 1 installs a callback
     * that starts ScanService on grant; other values leave the callback alone.
     */
    private int startType = 0;
    /**
     * Observers of this URI are notified on every dismissSheet call, even when no sheet is open.
     */
    private final Uri switchProviderUri = Uri.parse("content://com.heytap.accessory.discovery.scan.controller.switch_provider");
    private COUIBottomSheetDialog bottomSheetDialog;

    public static final String TAG_NAME = "GrantPermissionActivity";
    /**
     * Read once when the activity is constructed. It chooses between the two-switch layout and the
     * single-description layout in showPermissionSheet.
     */
    private final boolean useSplitLayout = ContextProvider.getContext().getResources().getBoolean(2131034115);

    /**
     * Shared by both switches. Turning either one off disables allow, and turning one on enables
     * allow only when both are now on. Example: first on and second off leaves allow disabled;
     * switching the second on then enables it.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                allowButton.setEnabled(false);
            } else if (firstSwitch.isChecked() && secondSwitch.isChecked()) {
                allowButton.setEnabled(true);
            }
        }
    };

    private COUISwitch firstSwitch;
    private COUISwitch secondSwitch;
    private Button allowButton;

    /**
     * After the first call the field is null, so later calls from onStop and onDestroy only repeat
     * notifyChange. dismiss fires the dismiss listener, which finishes the activity.
     */
    private void dismissSheet() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
        ContextProvider.getContext().getContentResolver().notifyChange(switchProviderUri, null);
    }

    /**
     * When n0 returns a non-null object, its drag view is hidden; this matches setDraggable(false)
     * in showPermissionSheet.
     */
    private void hideDragView() {
        if (bottomSheetDialog.n0() != null) {
            bottomSheetDialog.n0().getDragView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The observation is bound to this activity's lifecycle. applyOrientation runs on each
     * fold-state change while the activity is alive.
     */
    private void observeUiStatus() {
        ResponsiveUIConfig.getDefault(this).getUiStatus().observe(this, status -> applyOrientation(status));
    }

    /**
     * Makes the status bar transparent and lets the window draw behind the system bars, so the
     * sheet sits over an edge-to-edge background.
     */
    private void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            w.setStatusBarColor(Color.TRANSPARENT);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * When unfolded, the screen can rotate freely. When folded, it is locked to portrait. Any
     * other status leaves the current orientation unchanged.
     */
    private void applyOrientation(UIConfig.Status status) {
        if (status == UIConfig.Status.UNFOLD) {
            LogUtils.debug(TAG_NAME, status + "");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (status == UIConfig.Status.FOLD) {
            LogUtils.debug(TAG_NAME, status + "");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any dismissal of the sheet, including the one caused by onStop, ends the activity.
     */
    private void onSheetDismissed(DialogInterface dialog) {
        this.finish();
    }

    @Override
    public void finish() {
        // Passing 0 for both animations finishes the activity without a transition.
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        initBase();
        com.garberex.appcompat.theme.a_2.h().a(this);
        ActivityStyleHelper.INSTANCE.apply(this);
        // If reading the extra throws, the stack trace is printed and startType keeps its value of
        // 0.
        try {
            this.startType = getIntent().getIntExtra("start_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ScanController is told about the request before the sheet is shown.
        ScanController.Companion.getInstance().onPermissionRequested();
        setupWindow();
        observeUiStatus();
        showPermissionSheet();
    }

    @Override
    protected void onDestroy() {
        dismissSheet();
        super.onDestroy();
    }

    @Override
    public boolean canCloseByBack() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Dismissing here runs the dismiss listener, which finishes the activity, so the request does
     * not stay open in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.dismissSheet();
    }

    public void showPermissionSheet() {
        // Outside taps do not close the sheet, and dragging is turned off below. As a result, the
        // sheet closes only through its buttons or through dismissSheet.
        this.bottomSheetDialog = new COUIBottomSheetDialog(this, 2131820941);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setOnDismissListener(d -> onSheetDismissed(d));
        LinearLayout linearLayout = new COUIFullPageStatement(this);
        View contentView;
        String desc;
        // In the split layout, the description joins two strings with a newline and both switches
        // report to switchListener. In the other layout, a single string is used and the switch
        // fields are not assigned.
        if (useSplitLayout) {
            contentView = getLayoutInflater().inflate(2131493072, null);
            desc = getResources().getString(2131755285) + "\n" + getResources().getString(2131755276);
            this.firstSwitch = contentView.findViewById(2131296713);
            this.secondSwitch = contentView.findViewById(2131296659);
            this.firstSwitch.setOnCheckedChangeListener(this.switchListener);
            this.secondSwitch.setOnCheckedChangeListener(this.switchListener);
        } else {
            contentView = getLayoutInflater().inflate(2131493073, null);
            desc = getResources().getString(2131755069);
        }
        // The resource bitmap is decoded on this thread and handed to BitmapUtils.processAsync
        // with the arguments shown. The handler sets the resulting bitmap, received in msg.obj, on
        // the ImageView.
        BitmapUtils.processAsync(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap b = (Bitmap)msg.obj;
                ((ImageView)contentView.findViewById(2131296344)).setImageBitmap(b);
            }
        }, BitmapFactory.decodeResource(getResources(), 2131558401), 150, 150, 34);
        ((TextView)contentView.findViewById(2131296702)).setText(desc);
        // The content is inserted at index 0, and -1 for both sizes is MATCH_PARENT.
        linearLayout.addView(contentView, 0, new ViewGroup.LayoutParams(-1, -1));
        linearLayout.setTextDirection(5);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = this.bottomSheetDialog.getBehavior();
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setDraggable(false);
        }
        // The content must be set before hideDragView and show so that the sheet is fully built
        // when it appears.
        this.bottomSheetDialog.setContentView(linearLayout);
        this.hideDragView();
        this.bottomSheetDialog.show();
        final PermissionManager permissionManager = PermissionManager.getInstance();
        // A callback is installed only for start type 1. On grant, it runs the inherited behaviour
        // and then starts ScanService with the extra "from" set to 6.
        if (this.startType == 1) {
            permissionManager.setCallback(new PermissionManager.Callback() {
                @Override
                public final void onGranted() {
                    super.onGranted();
                    Intent intent = new Intent(ContextProvider.getContext(), ScanService.class);
                    intent.putExtra("from", 6);
                    GrantPermissionActivity.this.startService(intent);
                }

                @Override
                public final void onDenied() {
                    super.onDenied();
                }
            });
        }

        // Allow and deny both report to PermissionManager first and then dismiss the sheet, which
        // finishes the activity through the dismiss listener.
        this.allowButton = contentView.findViewById(2131296699);
        this.allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionManager.grant();
                GrantPermissionActivity.this.dismissSheet();
            }
        });
        ((TextView)contentView.findViewById(2131296700)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionManager.deny();
                GrantPermissionActivity.this.dismissSheet();
            }
        });
    }
}
