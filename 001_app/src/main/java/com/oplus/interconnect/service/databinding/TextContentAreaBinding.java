/*
 * Binds the text_content_area layout, a LinearLayout root under which bind finds two
 * LinearLayouts, two image views and three text views. inflate builds the tree and passes its root
 * to bind, which looks up the seven views in a fixed order and returns a binding only when every
 * one is found. The first missing view stops the search and is named in a NullPointerException.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

public final class TextContentAreaBinding implements ViewBinding {
    @NonNull
    public final LinearLayout body1;
    @NonNull
    public final LinearLayout body2;
    @NonNull
    public final ImageView bodyIcon1;
    @NonNull
    public final ImageView bodyIcon2;
    @NonNull
    public final TextView bodyText1;
    @NonNull
    public final TextView bodyText2;
    @NonNull
    public final TextView title;
    @NonNull
    private final LinearLayout rootView;

    private TextContentAreaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout body1, @NonNull LinearLayout body2, @NonNull ImageView body_icon_1, @NonNull ImageView body_icon_2, @NonNull TextView body_text_1, @NonNull TextView body_text_2, @NonNull TextView title) {
        this.rootView = rootView;
        this.body1 = body1;
        this.body2 = body2;
        this.bodyIcon1 = body_icon_1;
        this.bodyIcon2 = body_icon_2;
        this.bodyText1 = body_text_1;
        this.bodyText2 = body_text_2;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TextContentAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextContentAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the layout root; parent, if given, only supplies
        // layout params until addView below attaches it.
        View root = inflater.inflate(R.layout.text_content_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextContentAreaBinding bind(@NonNull View rootView) {
        // Lookups run body1, body2, body_icon_1, body_icon_2, body_text_1, body_text_2, title; id
        // is reassigned only on failure, to the id that was just searched and not found.
        int id = R.ViewIds.body1;
        LinearLayout body1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (body1 != null) {
            int id2 = R.ViewIds.body2;
            LinearLayout body2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id2);
            if (body2 != null) {
                int id3 = R.ViewIds.body_icon_1;
                ImageView body_icon_1 = (ImageView) ViewBindings.findChildViewById(rootView, id3);
                if (body_icon_1 != null) {
                    int id4 = R.ViewIds.body_icon_2;
                    ImageView body_icon_2 = (ImageView) ViewBindings.findChildViewById(rootView, id4);
                    if (body_icon_2 != null) {
                        int id5 = R.ViewIds.body_text_1;
                        TextView body_text_1 = (TextView) ViewBindings.findChildViewById(rootView, id5);
                        if (body_text_1 != null) {
                            int id6 = R.ViewIds.body_text_2;
                            TextView body_text_2 = (TextView) ViewBindings.findChildViewById(rootView, id6);
                            if (body_text_2 != null) {
                                int id7 = R.ViewIds.title;
                                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id7);
                                if (title != null) {
                                    // The cast throws ClassCastException unless rootView is a
                                    // LinearLayout; each field is then fixed for the binding's
                                    // lifetime.
                                    return new TextContentAreaBinding((LinearLayout) rootView, body1, body2, body_icon_1, body_icon_2, body_text_1, body_text_2, title);
                                }
                                // Reached when the first six views were found and only title is
                                // missing.
                                id = id7;
                            } else {
                                id = id6;
                            }
                        } else {
                            id = id5;
                        }
                    } else {
                        id = id4;
                    }
                } else {
                    // Example: body1 and body2 found but body_icon_1 missing; id becomes id3, so
                    // the message names body_icon_1 and the later views are never searched.
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
