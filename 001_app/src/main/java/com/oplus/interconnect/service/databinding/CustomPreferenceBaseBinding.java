/*
 * Binds the custom_preference_base layout, a LinearLayout row with title, summary and widget frame
 * children. Those children use the framework IDs in android.R.id, not the app's R.ViewIds, so the
 * layout must declare them with the @android:id/ prefix for bind to find them. inflate builds the
 * row, attaches it only on request, and calls bind. bind resolves the three views in order and
 * throws on the first one missing.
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

public final class CustomPreferenceBaseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout widgetFrame;

    private CustomPreferenceBaseBinding(@NonNull LinearLayout rootView, @NonNull TextView summary,
                                        @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
        this.rootView = rootView;
        this.summary = summary;
        this.title = title;
        this.widgetFrame = widgetFrame;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomPreferenceBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller decides where the row goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomPreferenceBaseBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Attaching is done by the addView below, so bind always works on the inflated row root.
        View root = inflater.inflate(R.layout.custom_preference_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomPreferenceBaseBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Summary is looked up before title; the order only decides which missing ID is
            // reported when several are absent.
            id = android.R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = android.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = android.R.id.widget_frame;
            // The widget frame is cast to LinearLayout at assignment, so a frame of another class
            // with this ID throws ClassCastException.
            LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
            if (widgetFrame == null) {
                break missingId;
            }

            // The constructor takes summary before title, matching this call; both are TextView,
            // so swapping them would compile and bind the wrong views.
            return new CustomPreferenceBaseBinding((LinearLayout) rootView, summary, title,
                    widgetFrame);
        }
        // Because the IDs belong to the framework, the reported name is in the android package,
        // such as android:id/title when the title is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
