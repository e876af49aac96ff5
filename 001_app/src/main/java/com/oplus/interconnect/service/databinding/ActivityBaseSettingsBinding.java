/*
 * Binds the activity_base_settings layout, whose root is itself a FrameLayout. inflate builds the
 * view tree and hands it to bind, which wraps the root and exposes that same object under two
 * names: getRoot and mainContent.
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

public final class ActivityBaseSettingsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout mainContent;

    private ActivityBaseSettingsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainContent) {
        this.rootView = rootView;
        this.mainContent = mainContent;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and false, the root gets no layout params from a parent and is attached
        // nowhere; the caller must add it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The inflater is always told false, so adding happens only through the addView below;
        // with attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_base_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseSettingsBinding bind(@NonNull View rootView) {
        // The annotation does not stop Java callers from passing null, so the check is done at run
        // time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // This is a cast of the root, not a child lookup, so it can never be missing; a root of
        // another class fails with ClassCastException.
        FrameLayout mainContent = (FrameLayout) rootView;
        return new ActivityBaseSettingsBinding((FrameLayout) rootView, mainContent);
    }
}
