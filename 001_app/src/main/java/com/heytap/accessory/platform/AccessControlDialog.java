/*
 * Shows a confirmation dialog asking whether the app named in the launching intent may be granted
 * access, then broadcasts the answer. onCreate reads the app name, package name and notification
 * id from the intent, builds the HTML-escaped message body, shows AlertDialogFragment, and arms a
 * ten-second timeout. A button press or the timeout goes through sendPermissionCheckResult and
 * then finishes the activity. A grant also records the permission for the package and cancels the
 * notification that led here.
 */
package com.heytap.accessory.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.R;

import logging.LogUtil;

import com.oplus.pantaconnect.datatrans.temp.misc.utils.PlatformPermissionUtils;
import com.heytap.accessory.misc.utils.AppUtils;

/**
 * Displays the permission access dialog.
 */
public class AccessControlDialog extends Activity {
    /**
     * Message code for the timeout; it is sent in onCreate, handled in dialogHandler and removed
     * in onDestroy.
     */
    private final int MSG_TIMEOUT = 1;
    /**
     * Delay in milliseconds before no answer counts as a denial: 10000 ms is ten seconds.
     */
    private final long TIMEOUT = 10000;
    private String mAppName;
    private String mPackageName;
    /**
     * Id of the notification that led here, or -1 when the intent carried no NOTI_ID extra; with
     * -1 nothing is cancelled on grant.
     */
    private int mNotificationId;
    private static String TAG = "AccessControlDialog";

    /**
     * The timeout takes the same path as the negative button: it reports false and closes the
     * activity.
     */
    private Handler dialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "dialogHandler handleMessage() : " + msg.what);
            if (msg.what == MSG_TIMEOUT) {
                sendPermissionCheckResult(false);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    private String mBody = "";

    /**
     * Only a grant touches permission state and the notification; both outcomes then broadcast
     * PERMISSION_CHECK with a boolean extra, delivered only to receivers that hold the named
     * permission.
     */
    private void sendPermissionCheckResult(boolean result) {
        if (result) {
            PlatformPermissionUtils.grantPermission(mPackageName);
            if (mNotificationId != -1) {
                LogUtil.info(TAG, "cancel Notification");
                NotificationManager notificationManager = (NotificationManager) AppUtils.getAppContext().getSystemService("notification");
                notificationManager.cancel(mNotificationId);
            }
        }

        final String ACTION_RESULT = "com.heytap.accessory.PERMISSION_CHECK";
        final String ACTION_PERMISSION = "com.heytap.accessory.permission.NOTIFICATION";
        Intent sendIntent = new Intent(ACTION_RESULT);
        sendIntent.putExtra("PERMISSION_CHECK_RESULT", result);
        sendBroadcast(sendIntent, ACTION_PERMISSION);
    }

    /**
     * Called by the dialog's positive button.
     */
    public void doPositiveClick() {
        sendPermissionCheckResult(true);
        finish();
    }

    /**
     * Called by the negative button; the outcome matches the timeout's.
     */
    public void doNegativeClick() {
        sendPermissionCheckResult(false);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two window flags let the dialog appear over the lock screen and turn the display on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Intent intent = getIntent();
        // The app name arrives as the intent action, not as an extra. It is HTML-escaped because
        // the body is later rendered with Html.fromHtml, so markup inside a name is shown as plain
        // text. A null action is passed to format as null.
        this.mAppName = intent.getAction();
        this.mBody = String.format(getString(2131755045), this.mAppName == null ? null : Html.escapeHtml(this.mAppName));
        this.mPackageName = intent.getStringExtra("PACKAGE_NAME");
        this.mNotificationId = intent.getIntExtra("NOTI_ID", -1);
        showDialog();
        // The timeout starts only after the dialog has been requested.
        dialogHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "onDestroy()");
        // A pending timeout must not report a denial after the user already answered
        dialogHandler.removeMessages(MSG_TIMEOUT);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume()");
    }

    /**
     * Removes any earlier fragment tagged "dialog" so repeated calls do not stack two copies. The
     * fragment is made non-cancelable, so back presses and outside taps cannot close it; the
     * dialog ends only through a button or the timeout.
     */
    void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AlertDialogFragment alert = AlertDialogFragment.newInstance(this.mBody);
        alert.setCancelable(false);
        alert.show(ft, "dialog");
    }

    /**
     * Renders the body passed to newInstance under the "text" argument. Its buttons cast the host
     * activity to AccessControlDialog, so it can only be shown from that activity.
     */
    public static class AlertDialogFragment extends DialogFragment {
        public static AlertDialogFragment newInstance(String body) {
            AlertDialogFragment f = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putString("text", body);
            f.setArguments(args);
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String html = getArguments().getString("text");
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.custom_dialog, null);
            TextView tv = (TextView) v.findViewById(R.id.custom_dialog_text);
            // The one-argument Html.fromHtml is used below Android N; from N onward the overload
            // that takes a flags argument is called.
            tv.setText(AppUtils.isBelowAndroidN() ? Html.fromHtml(html) : Html.fromHtml(html, 0));
            tv.setTextColor(-16777216);
            return new AlertDialog.Builder(getActivity()).setView(v).setPositiveButton(2131755037, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((AccessControlDialog) AlertDialogFragment.this.getActivity()).doPositiveClick();
                }
            }).setNegativeButton(2131755314, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((AccessControlDialog) AlertDialogFragment.this.getActivity()).doNegativeClick();
                }
            }).create();
        }
    }
}
