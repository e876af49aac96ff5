/*
 * Binds the model_article layout, a ConstraintLayout card with a top image, a title and content
 * text, a divider line, a comment row and an app icon and name. inflate creates the tree, attaches
 * it only when asked, and calls bind. bind looks up ten required children in a fixed order and
 * passes them to the private constructor. One missing view aborts the bind with a
 * NullPointerException naming that ID, so a partly filled binding is never returned.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

public final class ModelArticleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomContent;

    @NonNull
    public final TextView commentLeftTv;

    @NonNull
    public final TextView commentRightTv;

    @NonNull
    public final RelativeLayout commentRl;

    @NonNull
    public final TextView contentTv;

    /**
     * The divider is kept as a plain View, so any widget class with this ID binds.
     */
    @NonNull
    public final View line;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final ImageView topImage;

    @NonNull
    public final ImageView userAppIcon;

    @NonNull
    public final TextView userAppName;

    /**
     * Parameter order must match the call in bind exactly. Several neighbours share the type
     * TextView or ImageView, so a swapped argument would compile and silently bind the wrong view.
     * The parameter topImage1 fills the topImage field.
     */
    private ModelArticleBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout bottomContent, @NonNull TextView commentLeftTv,
                                @NonNull TextView commentRightTv, @NonNull RelativeLayout commentRl,
                                @NonNull TextView contentTv, @NonNull View line,
                                @NonNull TextView titleTv, @NonNull ImageView topImage1,
                                @NonNull ImageView userAppIcon, @NonNull TextView userAppName) {
        this.rootView = rootView;
        this.bottomContent = bottomContent;
        this.commentLeftTv = commentLeftTv;
        this.commentRightTv = commentRightTv;
        this.commentRl = commentRl;
        this.contentTv = contentTv;
        this.line = line;
        this.titleTv = titleTv;
        this.topImage = topImage1;
        this.userAppIcon = userAppIcon;
        this.userAppName = userAppName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModelArticleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attaching off, the caller must place the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModelArticleBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent only supplies layout params; attaching happens through the addView below, so
        // bind always receives the card root.
        View root = inflater.inflate(R.layout.model_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModelArticleBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this labelled block to the shared error path, with id
        // still naming the view that was not found.
        missingId: {
            id = R.ViewIds.bottom_content;
            LinearLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
            if (bottomContent == null) {
                break missingId;
            }

            // For example, if comment_left_tv is absent, bottom_content has already been found, id
            // now holds comment_left_tv, and the break skips the other eight lookups.
            id = R.ViewIds.comment_left_tv;
            TextView commentLeftTv = ViewBindings.findChildViewById(rootView, id);
            if (commentLeftTv == null) {
                break missingId;
            }

            id = R.ViewIds.comment_right_tv;
            TextView commentRightTv = ViewBindings.findChildViewById(rootView, id);
            if (commentRightTv == null) {
                break missingId;
            }

            id = R.ViewIds.comment_rl;
            // The comment row is cast to RelativeLayout at assignment; a view of another class
            // with this ID throws ClassCastException, not the missing-view error.
            RelativeLayout commentRl = ViewBindings.findChildViewById(rootView, id);
            if (commentRl == null) {
                break missingId;
            }

            id = R.ViewIds.content_tv;
            TextView contentTv = ViewBindings.findChildViewById(rootView, id);
            if (contentTv == null) {
                break missingId;
            }

            id = R.ViewIds.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.ViewIds.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.ViewIds.top_image;
            // The local is named topImage1 and goes to the constructor parameter of the same name,
            // which fills the topImage field.
            ImageView topImage1 = ViewBindings.findChildViewById(rootView, id);
            if (topImage1 == null) {
                break missingId;
            }

            id = R.ViewIds.user_app_icon;
            ImageView userAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (userAppIcon == null) {
                break missingId;
            }

            id = R.ViewIds.user_app_name;
            TextView userAppName = ViewBindings.findChildViewById(rootView, id);
            if (userAppName == null) {
                break missingId;
            }

            // Reached only after all ten lookups return non-null. Arguments follow the
            // constructor's order, and the root is cast unchecked to ConstraintLayout.
            return new ModelArticleBinding((ConstraintLayout) rootView, bottomContent,
                    commentLeftTv, commentRightTv, commentRl, contentTv, line, titleTv, topImage1,
                    userAppIcon, userAppName);
        }
        // getResourceName turns the failed ID into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
