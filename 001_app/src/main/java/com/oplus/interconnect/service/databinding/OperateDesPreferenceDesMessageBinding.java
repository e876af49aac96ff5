/*
 * Binds the operate_des_preference_des_message layout, a LinearLayout root with one text view
 * under des_message; inflate creates the tree and bind wraps it, failing if that text view is
 * absent.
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

public final class OperateDesPreferenceDesMessageBinding implements ViewBinding {
    @NonNull
    public final TextView desMessage;
    @NonNull
    private final LinearLayout rootView;

    private OperateDesPreferenceDesMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView des_message) {
        this.rootView = rootView;
        this.desMessage = des_message;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static OperateDesPreferenceDesMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OperateDesPreferenceDesMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root, not parent, reaches bind; when
        // attachToParent is true parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.operate_des_preference_des_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OperateDesPreferenceDesMessageBinding bind(@NonNull View rootView) {
        int id = R.ViewIds.des_message;
        // The lookup searches below rootView, so an id found only on rootView itself would not
        // count.
        TextView des_message = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (des_message != null) {
            return new OperateDesPreferenceDesMessageBinding((LinearLayout) rootView, des_message);
        }
        // With only one required view, id still holds des_message here, so the message always
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
