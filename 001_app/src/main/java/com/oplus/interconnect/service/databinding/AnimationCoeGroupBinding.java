/*
 * Binds the animation_coe_group layout, a COEFrameLayout root holding one required ImageView.
 * inflate builds the tree, attaches it only on request, then calls bind. bind looks the icon up
 * and either returns a binding or throws with the resource name of the ID it could not find.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.nfc.ui.cardmodleview.COEFrameLayout;
import com.oplus.interconnect.service.R;

public final class AnimationCoeGroupBinding implements ViewBinding {
    @NonNull
    private final COEFrameLayout rootView;

    @NonNull
    public final ImageView contentIcon;

    private AnimationCoeGroupBinding(@NonNull COEFrameLayout rootView,
                                     @NonNull ImageView contentIcon) {
        this.rootView = rootView;
        this.contentIcon = contentIcon;
    }

    @NonNull
    @Override
    public COEFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AnimationCoeGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnimationCoeGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent is passed only so the root gets matching layout params; attaching is left to
        // the addView below.
        View root = inflater.inflate(R.layout.animation_coe_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnimationCoeGroupBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labelled block to the single error path, with id
        // still holding the ID that was not found.
        missingId: {
            id = R.ViewIds.content_icon;
            ImageView contentIcon = ViewBindings.findChildViewById(rootView, id);
            if (contentIcon == null) {
                break missingId;
            }

            // The root is cast unchecked to COEFrameLayout, so binding a root of any other class
            // throws ClassCastException.
            return new AnimationCoeGroupBinding((COEFrameLayout) rootView, contentIcon);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the message
        // names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
