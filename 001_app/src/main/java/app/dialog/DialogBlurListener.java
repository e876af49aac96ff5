/*
 * Ties the builder's component callbacks to the view's window attachment. On attach it registers
 * builder.J with the context and calls COUIAlertDialogBuilder.a, logging any exception. On detach
 * it unregisters the callbacks, calls builder.I.b() and removes this listener.
 */
package app.dialog;

import android.view.View;

import androidx.annotation.RequiresApi;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder$a;

public final class DialogBlurListener implements View.OnAttachStateChangeListener {
    public final COUIAlertDialogBuilder builder;

    public DialogBlurListener(COUIAlertDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    @RequiresApi(api = 29)
    public void onViewAttachedToWindow(View view) {
        // Reads the builder's static field; the value itself is not used.
        int ignored = COUIAlertDialogBuilder.K;
        // Registered on attach and unregistered on detach, so the context holds it only while the
        // view is attached.
        builder.getContext().registerComponentCallbacks(builder.J);
        try {
            COUIAlertDialogBuilder.a(builder, view);
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("operateBlur error message:"), "COUIAlertDialogBuilder");
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        COUIAlertDialogBuilder$a callbacks = builder.J;
        if (callbacks != null) {
            builder.getContext().unregisterComponentCallbacks(callbacks);
        }
        builder.I.b();
        // After this, a later reattach of the same view no longer triggers registration.
        view.removeOnAttachStateChangeListener(this);
    }
}
