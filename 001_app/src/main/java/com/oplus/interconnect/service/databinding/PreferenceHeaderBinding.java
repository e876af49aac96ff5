/*
 * Binds the preference_header layout, whose root FrameLayout is itself the view exposed as
 * colorPreferenceHeader, so no child lookup is needed.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.interconnect.service.R;

public final class PreferenceHeaderBinding implements ViewBinding {
    /**
     * Always the same object as rootView, since bind passes the root for both.
     */
    @NonNull
    public final FrameLayout colorPreferenceHeader;
    @NonNull
    private final FrameLayout rootView;

    private PreferenceHeaderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout color_preference_header) {
        this.rootView = rootView;
        this.colorPreferenceHeader = color_preference_header;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the FrameLayout root, not parent, is handed to bind.
        View root = inflater.inflate(R.layout.preference_header, parent, false);
        if (attachToParent) {
            // addView needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreferenceHeaderBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message rootView; a root of another
        // type fails the cast with ClassCastException.
        if (rootView != null) {
            FrameLayout color_preference_header = (FrameLayout) rootView;
            return new PreferenceHeaderBinding(color_preference_header, color_preference_header);
        }
        throw new NullPointerException("rootView");
    }
}
