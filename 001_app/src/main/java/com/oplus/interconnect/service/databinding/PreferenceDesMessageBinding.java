/*
 * Binds the preference_des_message layout: a LinearLayout root with a single text view under
 * des_message, created by inflate and wrapped by bind.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

public final class PreferenceDesMessageBinding implements ViewBinding {
    @NonNull
    public final TextView desMessage;
    @NonNull
    private final LinearLayout rootView;

    private PreferenceDesMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView des_message) {
        this.rootView = rootView;
        this.desMessage = des_message;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PreferenceDesMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceDesMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching happens below so that
        // inflate still returns the layout root for bind.
        View root = inflater.inflate(R.layout.preference_des_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreferenceDesMessageBinding bind(@NonNull View rootView) {
        int id = R.ViewIds.des_message;
        // Returns null rather than throwing when des_message is absent, which the check below
        // turns into a NullPointerException naming that id.
        TextView des_message = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (des_message != null) {
            // The cast requires the layout root to be a LinearLayout; otherwise
            // ClassCastException.
            return new PreferenceDesMessageBinding((LinearLayout) rootView, des_message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
